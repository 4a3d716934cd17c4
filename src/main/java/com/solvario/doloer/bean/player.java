/*
 * Holds a player's cust_id and cust_icon as private Strings. The fields are declared after their
 * getters and setters, which Java allows.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 玩家信息
 *
 */
public class player {
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getCust_id() {
		return cust_id;
	}

	//用户id值
	private String cust_id;
	public void setCust_icon(String cust_icon) {
		this.cust_icon = cust_icon;
	}
	public String getCust_icon() {
		return cust_icon;
	}
	//用户头像
	private String cust_icon;

}
