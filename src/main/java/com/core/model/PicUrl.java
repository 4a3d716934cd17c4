/*
 * Target of Gson parsing for upload replies; VolleyHelper hands urlPath to callbacks.
 */
package com.core.model;

public class PicUrl {
    /**
     * urlPath: 图片全路径
     */
    public String urlPath;
}
