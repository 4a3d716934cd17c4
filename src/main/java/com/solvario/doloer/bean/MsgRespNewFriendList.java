/*
 * Describes one entry in a new-friend list: the requesting user's id, icon, name and sex, the
 * friend link's id, fri_request and fri_status, and a list of GameInfo game types. The scalar
 * fields are private Strings behind getters and setters. gameType has package access and is null
 * until setGameType stores a list, and the setter keeps that list's reference rather than a copy.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class MsgRespNewFriendList {


	 //用户id
	 private String cust_id;
	 //好友id
	 private String fri_id;
	 /**
	  * fri_request and fri_status are raw Strings, so code that checks their values must compare
	  * them with equals rather than ==.
	  */
	 private String fri_request;
	 //用户头像
	 private String cust_icon;
	 //好友状态
	private String fri_status;
	 //用户昵称
	 private String nick_nm;
	 //用户性别
	private String cust_sex;
	 //游戏类型
	List<GameInfo> gameType;
	 
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getFri_id() {
		return fri_id;
	}
	public void setFri_id(String fri_id) {
		this.fri_id = fri_id;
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
	public String getFri_request() {
		return fri_request;
	}
	public void setFri_request(String fri_request) {
		this.fri_request = fri_request;
	}
	public String getFri_status() {
		return fri_status;
	}
	public void setFri_status(String fri_status) {
		this.fri_status = fri_status;
	}
	public List<GameInfo> getGameType() {
		return gameType;
	}
	public void setGameType(List<GameInfo> gameType) {
		this.gameType = gameType;
	}

	/**
	 * 游戏类型
	 */
	public static class GameInfo{
		/**
		 * GameInfo holds a single private game_type, like FRILIST.GAMETYPE in MsgRespFriendList,
		 * except that there the field is public.
		 */
		private String game_type;

		public String getGame_type() {
			return game_type;
		}

		public void setGame_type(String game_type) {
			this.game_type = game_type;
		}
	}

	 
}
