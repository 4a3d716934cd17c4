/*
 * Holds only corps_id, a private string read and written through one getter and one setter.
 */
package com.solvario.doloer.bean;

/**
 * 创建队伍返回数据
 */
public class CorpsRespCreateCorps {
    private String corps_id;

    public String getCorps_id() {
        return corps_id;
    }

    public void setCorps_id(String corps_id) {
        this.corps_id = corps_id;
    }
}
