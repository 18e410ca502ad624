/*
 * Parses the shop asset as UTF-8 JSON with Gson into JsonFilterShopData and wraps the result in a
 * FilterShopModel; every call reads and parses the file again.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the shop's group list from the bundled JSON asset.
 */
public class FilterShopLoader {
    static final String ASSET = "filter_shop.json";

    public static FilterShopModel load(Context context) {
        JsonFilterShopData data;
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8")) {
            data = new Gson().fromJson(reader, JsonFilterShopData.class);
        } catch (IOException e) {
            // A missing or unreadable asset is thrown as an unchecked error rather than producing
            // an empty model.
            throw new IllegalStateException("missing asset " + ASSET, e);
        }
        return new FilterShopModel(data);
    }
}
