/*
 * Four public String fields with no accessors or checks; each holds whatever is assigned to it.
 */
package com.solvario.doloer.bean;

public class LoginRespResetPwdValiCode {
    public String cust_id;
    public String ry_token;
    public String phone_number;
    public String validateCode;
}
