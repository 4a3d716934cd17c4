/*
 * Holds one recommended team's name, icon, id and game_type as private strings behind plain
 * getters and setters. Values come back exactly as they were set, including null.
 */
package com.solvario.doloer.bean;

/**
 * 推荐战队列表返回实体类
 */
public class CorpsRespCorpsRecommended {
    private String corps_nm;//战队名称
    private String corps_icon;//战队头像
    private String corps_id;//战队id
    private String game_type;  //游戏id

    public void setGame_type(String game_type){
        this.game_type = game_type;
    }
    public String getGame_type(){
        return this.game_type;
    }
    public void setCorps_nm(String corps_nm){
        this.corps_nm = corps_nm;
    }
    public String getCorps_nm(){
        return this.corps_nm;
    }
    public void setCorps_icon(String corps_icon){
        this.corps_icon = corps_icon;
    }
    public String getCorps_icon(){
        return this.corps_icon;
    }
    public void setCorps_id(String corps_id){
        this.corps_id = corps_id;
    }
    public String getCorps_id(){
        return this.corps_id;
    }

}
