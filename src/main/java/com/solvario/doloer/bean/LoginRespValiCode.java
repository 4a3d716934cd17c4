/*
 * Public phone_number and validateCode strings, with no accessors and no checks.
 */
package com.solvario.doloer.bean;

public class LoginRespValiCode {
    public String phone_number;
    public String validateCode;
}
