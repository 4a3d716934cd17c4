/*
 * Holds three private String values with plain getters and setters and no checks. It has the same
 * fields as DoloerRespRoomList.ROOMLIST.LIST, but neither type converts to the other.
 */
package com.solvario.doloer.bean;

public class DoloerTeamMemberBean {

    private String is_captain;
    private String player_cust_id;
    private String player_icon;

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
}
