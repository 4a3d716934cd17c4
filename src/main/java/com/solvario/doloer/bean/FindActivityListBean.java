/*
 * Holds one activity entry as public String fields with plain getters and setters and no
 * validation. The same ten field names appear in FindRespActivityList.FindActivityListBean, which
 * is a different class. Inside that file the nested name shadows this one, so imports and
 * qualified names decide which type a list holds.
 */
package com.solvario.doloer.bean;

public class FindActivityListBean {

    /**
     * least_num is text, so a caller that needs a number must parse it and handle null or
     * non-numeric input itself.
     */
    public String least_num;
    public String game_type;
    public String activity_id;
    public String key_words;
    public String insert_date;
    public String activity_index_pic;
    public String activity_nm;
    /**
     * is_full and is_join are kept as raw strings, so any flag check compares text, and a null
     * value simply stays null.
     */
    public String is_full;
    public String is_join;
    public String activity_type;

    public String getLeast_num() {
        return least_num;
    }

    public void setLeast_num(String least_num) {
        this.least_num = least_num;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getKey_words() {
        return key_words;
    }

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

    public String getActivity_index_pic() {
        return activity_index_pic;
    }

    public void setActivity_index_pic(String activity_index_pic) {
        this.activity_index_pic = activity_index_pic;
    }

    public String getActivity_nm() {
        return activity_nm;
    }

    public void setActivity_nm(String activity_nm) {
        this.activity_nm = activity_nm;
    }

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }
}
