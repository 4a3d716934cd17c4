/*
 * Describes one room in a room list with five public string fields, each also reachable through a
 * getter and setter. Values are stored as given, without parsing or checks. is_cap is text, so a
 * captain check compares it with the string "1" rather than a number.
 */
package com.solvario.doloer.bean;

public class AddRespRoomList {
    /*
    room_id	房间id
    game_type	游戏类型 LOL/PUBG/绝地求生/全军出击/刺激战场
    room_icon	房间肖像
    room_nm	房间名称
    is_cap	是否队长 0:不是 1:是
     */
    public String room_id;
    public String game_type;
    public String room_icon;
    public String room_nm;
    public String is_cap;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public String getRoom_nm() {
        return room_nm;
    }

    public void setRoom_nm(String room_nm) {
        this.room_nm = room_nm;
    }

    public String getIs_cap() {
        return is_cap;
    }

    public void setIs_cap(String is_cap) {
        this.is_cap = is_cap;
    }
}
