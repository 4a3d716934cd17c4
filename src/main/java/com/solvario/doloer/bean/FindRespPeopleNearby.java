/*
 * Holds one nearby entry: private String fields set through a single constructor, plus a list of
 * GameType entries. latitude, longitude and distance are all text, so any geometry or sorting by
 * distance needs parsing first; compared as strings, "12" sorts before "9".
 */
package com.solvario.doloer.bean;

import java.util.List;

public class FindRespPeopleNearby {
    /**
     * signature is not a constructor argument, so it stays null until setSignature is called.
     */
    private String signature;
    private String cust_id;
    private String cust_icon;
    private String nick_nm;
    private String cust_sex;
    private String latitude;
    private String longitude;
    private String distance;
    private List<GameType> gameType;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public List<GameType> getGameType() {

        return gameType;
    }

    public void setGameType(List<GameType> gameType) {
        this.gameType = gameType;
    }

    /**
     * This is the only constructor, so the class cannot be built without arguments. Each argument
     * is stored as given, and the last one, game_type, goes into the gameType field. The list
     * reference itself is stored, not a copy.
     */
    public FindRespPeopleNearby(String cust_id,
                                String cust_icon,
                                String nick_nm,
                                String cust_sex,
                                String latitude,
                                String longitude,
                                String distance,
                                List<GameType> game_type) {

        this.cust_id = cust_id;
        this.cust_icon = cust_icon;
        this.nick_nm = nick_nm;
        this.cust_sex = cust_sex;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.gameType = game_type;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * An inner class, not a static one, so a GameType can only be created through an existing
     * FindRespPeopleNearby instance, as in outer.new GameType(). Its single field is a String.
     */
    public class GameType {
        private String game_type;

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getGame_type() {
            return game_type;
        }
    }

}
