/*
 * Gson fills these fields by matching names; renaming a field stops its key being read.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

/**
 * One filter group in the shop JSON.
 */
public class JsonFilterGroupData {
    public String filterGroupName;
    public String filterGroupLocalDirectory;
    public int totalAmount;
    public String size;
}
