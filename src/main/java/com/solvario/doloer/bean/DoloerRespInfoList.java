/*
 * Holds one list entry as plain String values. Four info_ fields are private and are set together
 * through the constructor. The activity-related fields are public and also have getters and
 * setters. No value is parsed, checked or defaulted, so callers get flags and counts such as
 * is_full or least_num as raw text.
 */
package com.solvario.doloer.bean;

public class DoloerRespInfoList {

    /**
     * The four info_ fields are private and take their first values from the constructor's
     * arguments; after that they change only through their setters.
     */
    private String info_id;
    private String info_source;
    private String info_nm;
    private String info_index_pic;
    /**
     * url is private like the info_ fields but is not a constructor argument, so it stays null
     * until setUrl is called.
     */
    private String url;
    /**
     * From here down the fields are public, so code may write them directly or through the setters
     * below; both paths reach the same storage, and neither validates.
     */
    public String least_num;
    public String game_type;
    public String activity_id;
    public String key_words;
    public String insert_date;
    public String activity_index_pic;
    public String activity_nm;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This is the only constructor, so the class has no no-argument constructor. The activity
     * fields and url stay null until set separately. Each argument is stored as given, null
     * included.
     */
    public DoloerRespInfoList(String info_id, String info_source, String info_nm, String info_index_pic) {

        this.info_id = info_id;
        this.info_source = info_source;
        this.info_nm = info_nm;
        this.info_index_pic = info_index_pic;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getInfo_source() {
        return info_source;
    }

    public void setInfo_source(String info_source) {
        this.info_source = info_source;
    }

    public String getInfo_nm() {
        return info_nm;
    }

    public void setInfo_nm(String info_nm) {
        this.info_nm = info_nm;
    }

    public String getInfo_index_pic() {
        return info_index_pic;
    }

    public void setInfo_index_pic(String info_index_pic) {
        this.info_index_pic = info_index_pic;
    }


}
