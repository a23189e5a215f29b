/*
 * Parses an app list JSON with a "data" array into AppModel entries and returns a random subset
 * without repeats. Each ConvertKSON call resets the three lists, fills arrayList, then calls
 * onRandom up to i times. onRandom records picked indices in arrayAdded, so it depends on
 * arrayList and arrayAdded having been set up by the same ConvertKSON call.
 */
package com.dalmetec.store.utils;

import com.dalmetec.store.model.AppModel;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSON {
    /**
     * Every entry parsed by the latest call, in response order.
     */
    private ArrayList<AppModel> arrayList;
    private ArrayList<AppModel> arrayRandom;
    /**
     * Indices of arrayList already picked during the current call.
     */
    private ArrayList<Integer> arrayAdded;
    /**
     * Returns i distinct entries drawn at random, or all of them when there are fewer, or null if
     * any required field is missing or the JSON is malformed.
     */
    public ArrayList<AppModel> ConvertKSON(String msg, int i) {
        arrayList = new ArrayList<>();
        arrayRandom = new ArrayList<>();
        arrayAdded =new ArrayList<>();
        try {
            JSONObject object = new JSONObject(msg);
            JSONArray data = object.getJSONArray("data");
            for (int l = 0; l < data.length(); l++) {
                JSONObject item = new JSONObject(data.get(l).toString());
                AppModel appModel =new AppModel();
                appModel.setIcon(item.getString("icon"));
                appModel.setImage(item.getString("banner"));
                appModel.setTitle(item.getString("title"));
                appModel.setLink(item.getString("link"));
                // org.json getString throws JSONException for a missing key, so size, rate and
                // description are needed just as the other fields are.
                if(item.getString("size")!=null){
                    appModel.setSize(item.getString("size"));
                }
                if(item.getString("rate")!=null){
                    // getInt also accepts a numeric string, such as "4".
                    appModel.setRate(item.getInt("rate"));
                }
                if(item.getString("description")!=null){
                    appModel.setDescription(item.getString("description"));
                }
                appModel.setPackagename(item.getString("package_name"));
                arrayList.add(appModel);
            }
            // The loop stops at the smaller of i and the entry count; i=5 with 3 entries gives all
            // 3 in random order, and i=0 or an empty array gives an empty list.
            for(int v = 0; v<i && v<arrayList.size();v++ ){
                arrayRandom.add(onRandom());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
        return arrayRandom;
    }

    /**
     * Draws again by recursion until it hits an unpicked index; with 3 entries and 2 already
     * picked, each draw succeeds with odds 1/3. It needs a non-empty arrayList with at least one
     * unpicked index, which the loop bound in ConvertKSON ensures.
     */
    public AppModel onRandom(){
        Random random =new Random();
        int rd =  random.nextInt(arrayList.size());
        AppModel appModel = null;
        // An index already picked is drawn again, so the picks are distinct.
        if(!arrayAdded.contains(rd)){
            arrayAdded.add(rd);
            appModel = arrayList.get(rd);
        }
        else{
            appModel = onRandom();
        }
        return appModel;
    }
}
