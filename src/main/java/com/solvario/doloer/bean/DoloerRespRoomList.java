/*
 * Wraps a list of ROOMLIST entries, each holding its own String fields and a nested list of LIST
 * entries with is_captain, player_cust_id and player_icon. Every level only stores the references
 * it is given, so a null or empty roomlist or list passes through unchanged and callers must check
 * for it. Counts such as limit_cust and now_cust are kept as text and must be parsed before any
 * arithmetic.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class DoloerRespRoomList {

    /**
     * The field is public, and getRoomlist returns this same reference, so changes made through
     * either path are seen by every holder of this object.
     */
    public List<ROOMLIST> roomlist;

    public List<ROOMLIST> getRoomlist() {
        return roomlist;
    }

    public void setRoomlist(List<ROOMLIST> roomlist) {
        this.roomlist = roomlist;
    }

    /**
     * A static nested type, so instances can be created without an outer DoloerRespRoomList. Every
     * field is a String except list.
     */
    public static class ROOMLIST {

        public String cust_id;
        public String room_id;
        public String part_id;
        public String school_id;
        public String nick_nm;
        public String begin_date;
        public String game_model;
        public String limit_cust;
        public String remark;
        public String insert_date;
        public String room_type;
        public String other;
        public String now_cust;
        public String server_id;
        /**
         * Each room carries its own list, which is null until set; getList returns the stored
         * reference, not a copy.
         */
        public List<LIST> list;
        /**
         * server_nm and school_nm have no accessors in this class, so they are read and written
         * only as public fields.
         */
        public String server_nm;
        public String school_nm;

        public String getCust_id() {
            return cust_id;
        }

        public void setCust_id(String cust_id) {
            this.cust_id = cust_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }

        public String getSchool_id() {
            return school_id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public String getGame_model() {
            return game_model;
        }

        public void setGame_model(String game_model) {
            this.game_model = game_model;
        }

        /**
         * limit_cust and now_cust are both text. Compared as strings, "10" sorts below "9", so
         * parse both before comparing them.
         */
        public String getLimit_cust() {
            return limit_cust;
        }

        public void setLimit_cust(String limit_cust) {
            this.limit_cust = limit_cust;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getInsert_date() {
            return insert_date;
        }

        public void setInsert_date(String insert_date) {
            this.insert_date = insert_date;
        }

        public String getRoom_type() {
            return room_type;
        }

        public void setRoom_type(String room_type) {
            this.room_type = room_type;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getNow_cust() {
            return now_cust;
        }

        public void setNow_cust(String now_cust) {
            this.now_cust = now_cust;
        }

        public String getServer_id() {
            return server_id;
        }

        public void setServer_id(String server_id) {
            this.server_id = server_id;
        }

        public List<LIST> getList() {
            return list;
        }

        public void setList(List<LIST> list) {
            this.list = list;
        }

        /**
         * A static nested type inside ROOMLIST. It has the same three fields as
         * DoloerTeamMemberBean but is a distinct type, so values must be copied field by field to
         * move between the two.
         */
        public static class LIST {

            /**
             * is_captain is stored as a String, so a flag test must compare its text rather than
             * treat it as a boolean.
             */
            public String is_captain;
            public String player_cust_id;
            public String player_icon;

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

    }


}
