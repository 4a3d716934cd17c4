/*
 * Carries cust_id and ry_token as public String fields with no accessors.
 */
package com.solvario.doloer.bean;

public class LoginRespLogin {

    public String cust_id;
    public String ry_token;

}
