/*
 * Mutable holder for one shop group's display data, download address and state flags; outside code
 * fills and changes the fields, and toString only dumps them for logs.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * One downloadable filter group of the shop, as FilterShopModel builds it from the shop JSON.
 */
public class FilterGroupInfo {
    public String zipUrl;
    public String groupClass;
    public String groupName;
    /** The group's folder name (a FilterShop.FilterGroupLocalDirectory constant). */
    public String localDirectory;
    /** Download size, "N.NM". */
    public String size;
    public int totalAmount;
    /**
     * These two flags start false until outside code sets them.
     */
    public boolean downloading;
    public boolean applied;
    /** The name a download completion and an apply report the group under: its folder name. */
    public String filterName;

    @Override
    public String toString() {
        return "FilterGroupInfo{" + groupClass + " - " + groupName + ", " + localDirectory + ", " + size
                + ", " + totalAmount + ", " + zipUrl + ", downloading=" + downloading + ", applied=" + applied + "}";
    }
}
