/*
 * Holds a small customer record of id, icon and nickname as private Strings behind plain getters
 * and setters, and unset fields stay null.
 */
package com.solvario.doloer.bean;

public class MsgRespFewCustInfo {

	//用户id
	private String cust_id;
	//用户头像
	private String cust_icon;
	//用户昵称
	private String nick_nm;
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
	
	
}
