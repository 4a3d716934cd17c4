package com.core.util.network;

import com.google.gson.JsonElement;

/**
 * The envelope of every backend reply:
 * {"resultCode":0,"description":"...","resultData":[...]}. resultData stays a Gson JsonElement,
 * so getResultData().toString() is its JSON text.
 */
public class RespBase {

    private int resultCode;
    private String description;
    private JsonElement resultData;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public String getDescription() {
        return description;
    }

    public JsonElement getResultData() {
        return resultData;
    }
}
