/*
 * Receives parsed JSONObject bodies; VolleyHelper's error listeners print instead of calling it.
 */
package com.core.util.network;

import org.json.JSONObject;

public interface VolleyJsonCallback {

    /**
     * 成功返回
     */
    void onSuccess(JSONObject data);
}
