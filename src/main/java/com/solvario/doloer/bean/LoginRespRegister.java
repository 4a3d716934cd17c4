/*
 * Has the same two public String fields as LoginRespLogin but is a separate type.
 */
package com.solvario.doloer.bean;

public class LoginRespRegister {

    public String cust_id;
    public String ry_token;

}
