package com.solvario.doloer.bean;

/**
 * A single page address returned by the info/activity detail queries.
 */
public class DoloerRespInfoUrl {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
