/*
 * Carries one room member's details as ten string fields. They are set either all at once through
 * the ten-argument constructor, or one by one through setters after the no-argument constructor.
 * Nothing is parsed or checked, so flags such as is_captain stay as text and must be compared as
 * strings, not numbers. AddRespRoomMemList.PLAYERINFO uses the same ten field names, so values can
 * be copied across field by field.
 */
package com.solvario.doloer.bean;

public class AddLvRoomMemBean {
    private String nick_nm;
    private String part_nick_nm;
    private String player_zdl;
    /**
     * These seven fields are public as well as having getters and setters, so code may read or
     * write them directly. The three fields above are reachable only through their accessors.
     */
    public String is_captain;//是否是队长
    public String player_cust_id;//用户id
    public String player_icon;//用户头像
    public String player_sex;//用户性别
    public String player_server_id;//服务器
    public String player_server_nm;//分区
    public String signature;//签名

    public AddLvRoomMemBean() {
    }

    /**
     * Parameters follow the field declaration order exactly. Every argument is a String, so a
     * mixed-up pair such as player_server_id and player_server_nm compiles without warning and
     * lands in the wrong field.
     */
    public AddLvRoomMemBean(String nick_nm, String part_nick_nm, String player_zdl,
                            String is_captain, String player_cust_id, String player_icon,
                            String player_sex, String player_server_id, String player_server_nm,
                            String signature) {
        this.nick_nm = nick_nm;
        this.part_nick_nm = part_nick_nm;
        this.player_zdl = player_zdl;
        this.is_captain = is_captain;
        this.player_cust_id = player_cust_id;
        this.player_icon = player_icon;
        this.player_sex = player_sex;
        this.player_server_id = player_server_id;
        this.player_server_nm = player_server_nm;
        this.signature = signature;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public void setNick_nm(String nick_nm) {
        this.nick_nm = nick_nm;
    }

    public String getPart_nick_nm() {
        return part_nick_nm;
    }

    public void setPart_nick_nm(String part_nick_nm) {
        this.part_nick_nm = part_nick_nm;
    }

    public String getPlayer_zdl() {
        return player_zdl;
    }

    public void setPlayer_zdl(String player_zdl) {
        this.player_zdl = player_zdl;
    }

    public String getIs_captain() {
        return is_captain;
    }

    public void setIs_captain(String is_captain) {
        this.is_captain = is_captain;
    }

    public String getPlayer_cust_id() {
        return player_cust_id;
    }

    public void setPlayer_cust_id(String player_cust_id) {
        this.player_cust_id = player_cust_id;
    }

    public String getPlayer_icon() {
        return player_icon;
    }

    public void setPlayer_icon(String player_icon) {
        this.player_icon = player_icon;
    }

    public String getPlayer_sex() {
        return player_sex;
    }

    public void setPlayer_sex(String player_sex) {
        this.player_sex = player_sex;
    }

    public String getPlayer_server_id() {
        return player_server_id;
    }

    public void setPlayer_server_id(String player_server_id) {
        this.player_server_id = player_server_id;
    }

    public String getPlayer_server_nm() {
        return player_server_nm;
    }

    public void setPlayer_server_nm(String player_server_nm) {
        this.player_server_nm = player_server_nm;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
