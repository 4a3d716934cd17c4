/*
 * Describes a room together with its players. Eight public string fields hold the room data, and a
 * list holds one PLAYERINFO entry per player. Each field has a getter and setter that store and
 * return the value unchanged. The nested PLAYERINFO type carries each player's data as public
 * strings with no accessors. The list reference is kept as passed, so changes made to that list
 * after setPlayerInfo show through getPlayerInfo.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class AddRespRoomMemList {
    /*
        room_id:	房间id
        game_type:	游戏类型 LOL/PUBG/绝地求生/全军出击/刺激战场
        game_model:	游戏模式
        remark:		备注
        game_server_id:	服务区id
        game_server_nm:	服务区昵称
        is_time:		是否自定义时间 0:否 1:是
        room_nm：		房间名称
        List<PLAYERINFO> playerInfo:玩家
     */
        public String room_id;
        public String game_type	;
        public String game_model;
        public String remark;
        public String game_server_id;
        public String game_server_nm;
        public String is_time;
        public String room_nm;
        /**
         * Unlike the other fields, this one has package access, so code outside the package must
         * use getPlayerInfo and setPlayerInfo. It has no initializer and no constructor sets it,
         * so it stays null until setPlayerInfo runs.
         */
        List<PLAYERINFO> playerInfo;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getGame_model() {
        return game_model;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGame_server_id() {
        return game_server_id;
    }

    public void setGame_server_id(String game_server_id) {
        this.game_server_id = game_server_id;
    }

    public String getGame_server_nm() {
        return game_server_nm;
    }

    public void setGame_server_nm(String game_server_nm) {
        this.game_server_nm = game_server_nm;
    }

    public String getIs_time() {
        return is_time;
    }

    public void setIs_time(String is_time) {
        this.is_time = is_time;
    }

    public String getRoom_nm() {
        return room_nm;
    }

    public void setRoom_nm(String room_nm) {
        this.room_nm = room_nm;
    }

    public List<PLAYERINFO> getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(List<PLAYERINFO> playerInfo) {
        this.playerInfo = playerInfo;
    }
    /**
     * It is static, so entries can be created without an outer instance. Its ten field names match
     * the fields of AddLvRoomMemBean.
     */
    public static class PLAYERINFO{
        public String is_captain	;//: 是否是队长
        public String nick_nm;//			玩家呢称
        public String part_nick_nm	;//: 位置
        public String player_cust_id;//		 玩家id
        public String player_icon	;//: 玩家头像
        public String player_server_id;//		区id
        public String player_server_nm;//			区名
        public String player_sex	;//: 玩家性别
        public String player_zdl	;//: 玩家战斗力
        public String signature;//			玩家签名
    }
}
