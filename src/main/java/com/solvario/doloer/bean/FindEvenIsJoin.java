/*
 * Holds two is_join_ strings and a list of EvenList entries. Each entry holds Strings for
 * game_type, three pic pairs, credit_id, part_nick_nm and server_nm. All fields are public and the
 * accessors add no logic, so the object just stores whatever references it is given.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class FindEvenIsJoin {

    /**
     * Each named game has one flag kept as text. Each setter here comes before its getter, but
     * both only write or read the field.
     */
    public String is_join_lol;
    public String is_join_dota2;

    public void setIs_join_lol(String is_join_lol) {
        this.is_join_lol = is_join_lol;
    }

    public String getIs_join_lol() {
        return is_join_lol;
    }

    public void setIs_join_dota2(String is_join_dota2) {
        this.is_join_dota2 = is_join_dota2;
    }

    public String getIs_join_dota2() {
        return is_join_dota2;
    }

    /**
     * The field is named list while its accessors are getIs_joinDatas and setIs_joinDatas, so
     * searching for getList or setList finds nothing. Those two accessors are the way to reach
     * this field.
     */
    public List<EvenList> list;

    public List<EvenList> getIs_joinDatas() {
        return list;
    }

    public void setIs_joinDatas(List<EvenList> is_joinDatas) {
        this.list = is_joinDatas;
    }

    /**
     * A static nested type, so entries can be built without a FindEvenIsJoin instance. Each pic_N
     * field has a matching pic_N_s field; the two are stored separately, with nothing linking or
     * checking them.
     */
    public static class EvenList {

        public String game_type;
        public String pic_1;
        public String pic_1_s;
        public String pic_2;
        public String pic_2_s;
        public String pic_3;
        public String pic_3_s;
        public String credit_id;
        public String part_nick_nm;
        public String server_nm;
        public void setGame_type(String game_type){
            this.game_type = game_type;
        }

        public String getGame_type() {
            return game_type;
        }
        public void setPic_1(String pic_1){
            this.pic_1 = pic_1;
        }

        public String getPic_1() {
            return pic_1;
        }

        public void setPic_1_s(String pic_1_s) {
            this.pic_1_s = pic_1_s;
        }

        public String getPic_1_s() {
            return pic_1_s;
        }

        public void setPic_2(String pic_2) {
            this.pic_2 = pic_2;
        }

        public String getPic_2() {
            return pic_2;
        }

        public void setPic_2_s(String pic_2_s) {
            this.pic_2_s = pic_2_s;
        }

        public String getPic_2_s() {
            return pic_2_s;
        }

        public void setPic_3(String pic_3) {
            this.pic_3 = pic_3;
        }

        public String getPic_3() {
            return pic_3;
        }

        public void setPic_3_s(String pic_3_s) {
            this.pic_3_s = pic_3_s;
        }

        public String getPic_3_s() {
            return pic_3_s;
        }

        public void setCredit_id(String credit_id) {
            this.credit_id = credit_id;
        }

        public String getCredit_id() {
            return credit_id;
        }

        public void setPart_nick_nm(String part_nick_nm) {
            this.part_nick_nm = part_nick_nm;
        }

        public String getPart_nick_nm() {
            return part_nick_nm;
        }

        public void setServer_nm(String server_nm) {
            this.server_nm = server_nm;
        }

        public String getServer_nm() {
            return server_nm;
        }

    }


}
