package com.taldario.androidegret;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay request from the game: {"cost","itemName","id","itemId","orderInfo":{...}}. Without an
 * "orderInfo" object the message itself is the order.
 */
public class PayInfo {
    public int cost;
    public String itemName;
    public String id;
    public String itemId;
    public JSONObject orderInfo;

    public PayInfo(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        // Missing fields give 0 for cost and "" for the strings, so no field is required.
        cost = json.optInt("cost");
        itemName = json.optString("itemName");
        id = json.optString("id");
        itemId = json.optString("itemId");
        // JSONException is thrown when the message is not JSON, or when "orderInfo" is present but
        // not an object.
        orderInfo = json.has("orderInfo") ? json.getJSONObject("orderInfo") : json;
    }
}
