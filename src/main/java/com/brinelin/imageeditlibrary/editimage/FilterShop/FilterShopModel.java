/*
 * Turns parsed shop JSON into the flat list of FilterGroupInfo rows the store shows. The
 * constructor decrypts the address with DesDecryptor into a URL prefix and takes the class list.
 * It then counts and builds groups, and both steps read filterData, so that field must be assigned
 * first. Each sub-group of each class becomes one FilterGroupInfo, in class order, then sub-group
 * order.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.base.common.helper.DebugLog;
import com.base.common.helper.DesDecryptor;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;

import java.util.ArrayList;

public final class FilterShopModel {
    private String filterAddress;
    private String filterDirectory;
    public ArrayList<FilterGroupInfo> filterGroupInfos;
    /**
     * Sum of the counts declared in the JSON, not the size of filterGroupInfos; the two differ
     * when a declared count does not match its list.
     */
    public int totalGroupAmount;
    /**
     * Number of top-level classes, 0 when the JSON has none.
     */
    public int groupClassAmount;

    public JsonFilterShopData shopData;
    public ArrayList<JsonFilterData> filterData;

    public FilterShopModel(JsonFilterShopData shopData) {

        this.shopData = shopData;

        // shopData must be non-null; the decrypted address becomes the prefix of every zip URL.
        filterAddress = DesDecryptor.decryptDes(shopData.address);
        filterDirectory = shopData.directory;
        filterData = shopData.filterData;
        totalGroupAmount = countFilterGroups();
        groupClassAmount = filterData == null ? 0 : filterData.size();
        filterGroupInfos = buildFilterGroupInfos();

        new StringBuilder("filterGroupInfos: ").append(filterGroupInfos.toString());
        DebugLog.log();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FilterShopMode: ");
        stringBuilder.append("filterAddress - ").append(filterAddress).append(", ");
        stringBuilder.append("filterDirectory - ").append(filterDirectory).append(", ");
        stringBuilder.append("filterGroupTotalAmount - ").append(totalGroupAmount).append(", ");
        stringBuilder.append("filterGroupClassTotalAmount - ").append(groupClassAmount);
        if (filterGroupInfos != null) {
            stringBuilder.append(", ");
            stringBuilder.append(filterGroupInfos.toString());
        }

        return stringBuilder.toString();
    }

    /**
     * Adds filterGroupSubClassAmount across classes: counts of 3 and 5 give 8. Returns 0 for a
     * null or empty list.
     */
    private int countFilterGroups() {
        if (filterData == null || filterData.size() == 0) {
            return 0;
        }

        int amount = 0;
        int size = filterData.size();
        for (int i = 0; i < size; i++) {
            JsonFilterData jsonFilterData = filterData.get(i);
            amount += jsonFilterData.filterGroupSubClassAmount;
        }

        return amount;
    }


    /**
     * Never returns null: no data gives an empty list, and a class whose sub-group list is null is
     * skipped.
     */
    private ArrayList<FilterGroupInfo> buildFilterGroupInfos() {
        if (filterData == null || filterData.size() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FilterGroupInfo> filterGroupInfoArrayList = new ArrayList<>();

        int parentSize = filterData.size();
        for (int i = 0; i < parentSize; i++) {
            JsonFilterData jsonFilterData = filterData.get(i);
            ArrayList<JsonFilterGroupData> filterGroupSubClass = jsonFilterData.filterGroupSubClass;
            if(filterGroupSubClass == null){
                continue;
            }

            int subSize = filterGroupSubClass.size();
            for (int j = 0; j < subSize; j++) {
                JsonFilterGroupData jsonFilterGroupData = filterGroupSubClass.get(j);
                FilterGroupInfo filterGroupInfo = new FilterGroupInfo();

                // No separator is inserted: prefix P with directory "retro" gives P + "retro.zip".
                filterGroupInfo.zipUrl = filterAddress + jsonFilterGroupData.filterGroupLocalDirectory + ".zip";
                filterGroupInfo.groupClass = jsonFilterData.filterGroupClass;
                filterGroupInfo.groupName = jsonFilterGroupData.filterGroupName;
                filterGroupInfo.localDirectory = jsonFilterGroupData.filterGroupLocalDirectory;
                // filterName reuses the local directory name, not the display group name.
                filterGroupInfo.filterName = jsonFilterGroupData.filterGroupLocalDirectory;
                filterGroupInfo.totalAmount = jsonFilterGroupData.totalAmount;
                filterGroupInfo.size = jsonFilterGroupData.size;

                filterGroupInfoArrayList.add(filterGroupInfo);
            }
        }
        return filterGroupInfoArrayList;
    }
}
