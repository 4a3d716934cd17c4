/*
 * Describes one team room: a nickname and signment, server, game mode, school, current and maximum
 * head counts, start and match times, ids, room_type, and a list of DoloerTeamMemberBean members.
 * It is built in one step through the seventeen-argument constructor, or filled by setters after
 * the no-argument constructor. Getters return the stored values unchanged. Counts and dates are
 * all strings, so nothing here compares now_cust with limit_cust or checks that a time parses.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class DoloerLvTeamBean {
    private String nickname;//姓名
    private String signment;//签名
    private String gameServerNm;//服务器区名
    private String gameServerId;//服务器区id
    private String gameModeId;//游戏模式id
    private String schoolId;//学校id
    private String schoolNm;//学校名称
    /**
     * now_cust and limit_cust are both strings, so parse both before testing whether a room is
     * full. Compared as strings, "10" sorts below "9".
     */
    private String now_cust;//当前人数
    private String other;//其他
    /**
     * insert_date and begin_date are unparsed text, so any ordering or comparison of these times
     * is left to the caller.
     */
    private String insert_date;//开始时间
    private String cust_id;//用户id
    private String room_id;//房间id
    private String part_id;//用户游戏信息id
    private String begin_date;//比赛时间
    private String limit_cust;//人数的上限
    /**
     * room_type is a text code, so branch on it with string equality against the listed values,
     * not numeric comparison.
     */
    private String room_type;//房间类型 1：区黑 2：有信息 3：自定义匹配
    /**
     * The constructor and setList both store the list reference as passed, and getList returns
     * that same list, so the caller and this bean share it. After the no-argument constructor the
     * list stays null until setList runs.
     */
    private List<DoloerTeamMemberBean> list;

    public DoloerLvTeamBean() {
    }

    /**
     * Parameters put gameServerId before gameServerNm, the reverse of the field order. Both are
     * Strings, so swapping them at a call site compiles and stores each value in the other field.
     */
    public DoloerLvTeamBean(String nickname, String signment, String gameServerId, String gameServerNm, String gameModeId, String schoolId
            , String schoolNm, String now_cust, String other, String insert_date, String cust_id, String room_id, String part_id
            , String begin_date, String limit_cust, String room_type, List<DoloerTeamMemberBean> list) {
        this.nickname = nickname;
        this.signment = signment;
        this.gameServerId = gameServerId;
        this.gameServerNm = gameServerNm;
        this.gameModeId = gameModeId;
        this.schoolId = schoolId;
        this.schoolNm = schoolNm;
        this.now_cust = now_cust;
        this.other = other;
        this.insert_date = insert_date;
        this.cust_id = cust_id;
        this.room_id = room_id;
        this.part_id = part_id;
        this.begin_date = begin_date;
        this.limit_cust = limit_cust;
        this.room_type = room_type;
        this.list = list;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignment() {
        return signment;
    }

    public void setSignment(String signment) {
        this.signment = signment;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameModeId() {
        return gameModeId;
    }

    public void setGameModeId(String gameModeId) {
        this.gameModeId = gameModeId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getNow_cust() {
        return now_cust;
    }

    public void setNow_cust(String now_cust) {
        this.now_cust = now_cust;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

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

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getLimit_cust() {
        return limit_cust;
    }

    public void setLimit_cust(String limit_cust) {
        this.limit_cust = limit_cust;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public List<DoloerTeamMemberBean> getList() {
        return list;
    }

    public void setList(List<DoloerTeamMemberBean> list) {
        this.list = list;
    }

    public String getGameServerNm() {
        return gameServerNm;
    }

    public void setGameServerNm(String gameServerNm) {
        this.gameServerNm = gameServerNm;
    }

    public String getSchoolNm() {
        return schoolNm;
    }

    public void setSchoolNm(String schoolNm) {
        this.schoolNm = schoolNm;
    }
}
