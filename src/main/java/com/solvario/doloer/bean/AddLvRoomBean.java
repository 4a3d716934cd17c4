/*
 * Holds one player's entry for a room as five strings: server name, nickname, roleZDL, part_id and
 * part_game. It can be built empty or through the full constructor, and every field has a getter
 * and setter. Nothing is checked, so any field may be null.
 */
package com.solvario.doloer.bean;

public class AddLvRoomBean {
    private String serverName;//区号
    private String nickName;//昵称
    private String roleZDL;//战斗力
    public String part_id;
    public String part_game;//拼图图标id

    public AddLvRoomBean() {
    }

    /**
     * Arguments come nickName first and then serverName, the reverse of the field order. Both are
     * Strings, so swapping them at a call site compiles but stores each value in the other field.
     */
    public AddLvRoomBean(String nickName,String serverName,String roleZDL,String part_id,String part_game){
        this.serverName = serverName;
        this.nickName = nickName;
        this.roleZDL = roleZDL;
        this.part_id = part_id;
        this.part_game = part_game;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoleZDL() {
        return roleZDL;
    }

    public void setRoleZDL(String roleZDL) {
        this.roleZDL = roleZDL;
    }

    public String getPart_id() {
        return part_id;
    }

    public void setPart_id(String part_id) {
        this.part_id = part_id;
    }

    public String getPart_game() {
        return part_game;
    }

    public void setPart_game(String part_game) {
        this.part_game = part_game;
    }
}
