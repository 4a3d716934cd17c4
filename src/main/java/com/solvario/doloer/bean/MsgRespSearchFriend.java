/*
 * Holds one search result: id, icon, nickname, sex and signature as private Strings. The first
 * four have getters and setters, but signature has none here, so only code that writes the field
 * directly can fill it.
 */
package com.solvario.doloer.bean;

public class MsgRespSearchFriend {

	 //用户id
	 private String cust_id;
	 //用户头像
	 private String cust_icon;
	 //用户昵称
	private String nick_nm;
	 //用户性别
	 private String cust_sex;
	 //个性签名
	 private String signature;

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
	 
}
