/*
 * Holds one banner entry as three private strings: index_pic, jump_type and index_url. Each is
 * read and written only through its getter and setter, and nothing here interprets jump_type or
 * checks the other two.
 */
package com.solvario.doloer.bean;

public class BannerInfo {
    private String index_pic;
    private String jump_type;
    private String index_url;

    public String getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(String index_pic) {
        this.index_pic = index_pic;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }
}
