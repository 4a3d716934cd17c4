/*
 * Two public String fields, avatar_url and avatar_url_s, with no accessors.
 */
package com.solvario.doloer.bean;

public class LoginRespUploadAvator {

    public String avatar_url;
    public String avatar_url_s;
}
