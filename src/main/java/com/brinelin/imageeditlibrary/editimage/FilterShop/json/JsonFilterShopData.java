/*
 * Root object that Gson reads the whole asset into; field names must match the top-level JSON
 * keys.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/**
 * The shop JSON (assets/filter_shop.json): the server address of the group zips, the local
 * folder and the group classes.
 */
public class JsonFilterShopData {
    public String address;
    public String directory;
    public ArrayList<JsonFilterData> filterData;
}
