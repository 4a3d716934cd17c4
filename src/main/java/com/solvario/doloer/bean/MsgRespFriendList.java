/*
 * Groups a friend-screen response into three lists: clubs (CORPSLIST), alliance-type clubs
 * (ASSLIST) and friends (FRILIST), where each friend carries its own list of game types. The lists
 * start null and the setters keep the given reference, so callers should check for null before
 * iterating. corpslist has package access while asslist and frilist are public, so outside this
 * package corpslist can only be reached through its getter and setter.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class MsgRespFriendList {


    List<CORPSLIST> corpslist;

    public List<CORPSLIST> getCorpslist() {
        return corpslist;
    }

    public void setCorpslist(List<CORPSLIST> corpslist) {
        this.corpslist = corpslist;
    }

    public List<ASSLIST> asslist;

    public List<ASSLIST> getAsslist() {
        return asslist;
    }

    public void setAsslist(List<ASSLIST> asslist) {
        this.asslist = asslist;
    }

    public List<FRILIST> frilist;

    public List<FRILIST> getFrilist() {
        return frilist;
    }

    public void setFrilist(List<FRILIST> frilist) {
        this.frilist = frilist;
    }


    /**
     * Has the same fields as CORPSLIST minus game_type, and like CORPSLIST it has public fields
     * and no getters or setters.
     */
    public static class ASSLIST {

        //社团id
        public String corps_id;
        //社团图标
        public String corps_icon;
        //社团名称
        public String corps_nm;
        //社团类型
        public String corps_type;
    }


    public static class CORPSLIST {

        //社团id
        public String corps_id;
        //社团图标
        public String corps_icon;
        //社团名称
        public String corps_nm;
        //游戏类型
        public String game_type;
        //社团类型
        public String corps_type;
    }

    /**
     * One friend entry: the scalar fields are private behind getters and setters, but gameType is
     * public, so it can be replaced directly without going through setGameType.
     */
    public static class FRILIST {

        //用户id
        private String cust_id;
        //好友id
        private String fri_id;
        //用户头像
        private String cust_icon;
        //用户昵称
        private String nick_nm;
        //电话号码
        private String phone_number;
        //用户性别
        private String cust_sex;
        //游戏类型
        public List<GAMETYPE> gameType;

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getCust_id() {
            return cust_id;
        }

        public void setCust_id(String cust_id) {
            this.cust_id = cust_id;
        }

        public String getFri_id() {
            return fri_id;
        }

        public void setFri_id(String fri_id) {
            this.fri_id = fri_id;
        }

        public String getCust_icon() {
            return cust_icon;
        }

        public void setCust_icon(String cust_icon) {
            this.cust_icon = cust_icon;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public String getCust_sex() {
            return cust_sex;
        }

        public void setCust_sex(String cust_sex) {
            this.cust_sex = cust_sex;
        }

        public List<GAMETYPE> getGameType() {
            return gameType;
        }

        public void setGameType(List<GAMETYPE> gameType) {
            this.gameType = gameType;
        }

        /**
         * A friend can list several game types, one GAMETYPE each. gameType may be null until it
         * is set, or it may be empty, so code that reads game_type should handle both cases.
         */
        public static class GAMETYPE {
            public String game_type;

            public String getGame_type() {
                return game_type;
            }

            public void setGame_type(String game_type) {
                this.game_type = game_type;
            }
        }

    }

}
