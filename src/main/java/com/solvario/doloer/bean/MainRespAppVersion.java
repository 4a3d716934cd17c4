/*
 * Holds four private String fields with plain setters and getters, each setter listed before its
 * getter. None of them parse or validate.
 */
package com.solvario.doloer.bean;

public class MainRespAppVersion {

    private String app_version;
    private String updated_content;
    private String app_url;
    /**
     * force_update is text, not a boolean, so a caller must compare its string value; a null value
     * stays null.
     */
    private String force_update;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setUpdated_content(String updated_content) {
        this.updated_content = updated_content;
    }

    public String getUpdated_content() {
        return updated_content;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getForce_update() {
        return force_update;
    }

}
