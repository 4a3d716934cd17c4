/*
 * Carries one team member's profile as six strings plus a list of gameType entries, each wrapping
 * one game_type string. All values pass through plain getters and setters with no checks. The list
 * reference is stored and returned as is, not copied.
 */
package com.solvario.doloer.bean;

import java.util.List;

/**
 * 战队成员列表实体类
 */
public class CorpsLvMember {
    private String signature;
    private String cust_id;
    private String cust_icon;
    private String nick_nm;
    private String is_admin;
    private String is_cap;
    /**
     * The field gameType and the nested type gameType share one name. Java keeps type names and
     * field names apart, so both resolve.
     */
    private List<gameType> gameType;

    public void setSignature(String signature){
        this.signature = signature;
    }
    public String getSignature(){
        return this.signature;
    }

    public void setCust_id(String cust_id){
        this.cust_id = cust_id;
    }
    public String getCust_id(){
        return this.cust_id;
    }
    public void setCust_icon(String cust_icon){
        this.cust_icon = cust_icon;
    }
    public String getCust_icon(){
        return this.cust_icon;
    }
    public void setNick_nm(String nick_nm){
        this.nick_nm = nick_nm;
    }
    public String getNick_nm(){
        return this.nick_nm;
    }
    public void setIs_admin(String is_admin){
        this.is_admin = is_admin;
    }
    public String getIs_admin(){
        return this.is_admin;
    }
    public void setIs_cap(String is_cap){
        this.is_cap = is_cap;
    }
    public String getIs_cap(){
        return this.is_cap;
    }
    public void setGameType(List<gameType> gameType){
        this.gameType = gameType;
    }
    public List<gameType> getGameType(){
        return this.gameType;
    }

    /**
     * It is static, so entries can be built without an outer member. Each entry holds one
     * game_type string, so several game types mean several entries in the list.
     */
    public static class gameType {
        private String game_type;

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getGame_type() {
            return game_type;
        }
    }
}
