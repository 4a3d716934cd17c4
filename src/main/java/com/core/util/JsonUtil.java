package com.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    /**
     * Parses a JSON array into a list of the element type named by type
     * (new TypeToken&lt;List&lt;Bean&gt;&gt;(){}.getType()). Raw List, which the caller's typed list takes as it is.
     */
    @SuppressWarnings("rawtypes")
    public static List jsonToList(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    public static JsonArray listToJsonArray(List<?> list) {
        return new Gson().toJsonTree(list).getAsJsonArray();
    }
}
