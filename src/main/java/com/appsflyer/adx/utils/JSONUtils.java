package com.appsflyer.adx.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JSONUtils {
    /**
     * Returns a new array of the same items in the comparator's order.
     */
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        // Works on a copy, so the given array keeps its order.
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        // The sort is stable, so tied items keep their input order. The raw comparator must accept
        // every item type in the array.
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }
}
