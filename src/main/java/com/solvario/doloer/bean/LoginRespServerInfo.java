package com.solvario.doloer.bean;

/**
 * A game server id and name pair.
 */
public class LoginRespServerInfo {

    public String server_id;
    public String server_nm;
}
