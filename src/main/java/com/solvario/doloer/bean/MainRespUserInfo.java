/*
 * Holds one user's profile response. It has String fields for the user and the friend relation,
 * plus four lists of nested records: roles, menu entries and two kinds of club entries. Each
 * top-level field has a getter and a setter, and the String fields are also public, so callers can
 * read or write either way and reach the same state. The lists start null, and each setter stores
 * the reference it is given, so a list changed through getList is also changed inside this object.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class MainRespUserInfo {
	public String cust_id;//用户id
	public String fri_id;//好友id
	public String school_id;//学校id
	public String school_nm;//学校名称
	public String cust_icon;//头像
	public String nick_nm;//名称
	public String cust_sex;//性别
	public String signature;//签名
	public String fri_status;//好友状态


	/**
	 * ticket_num is kept as a String, so any counting the caller does must parse it first, and a
	 * null or non-numeric value will fail at that point.
	 */
	public String ticket_num;
	/**
	 * These four lists have package access only, so code outside this package must go through the
	 * getters and setters below.
	 */
	List<LIST> list;
	List<MENULIST> menulist;
	List<ASSLIST> asslist;
	List<CORPSLIST> corpslist;
	/**
	 * ASSLIST and CORPSLIST have the same fields except that CORPSLIST adds game_type, so code
	 * that maps one to the other must fill or drop that field.
	 */
	public static class ASSLIST {
		public String corps_id;//社团id
		public String corps_icon;//图标
		public String corps_nm;//名称
		public String corps_type;//社团类型
	}
	public static class CORPSLIST {
		public String corps_id;//社团id
		public String corps_icon;//图标
		public String corps_nm;//名称
		public String game_type;//游戏类型
		public String corps_type;//社团类型
	}

	public static class MENULIST{
		public String menu_id;//菜单id
		public String menu_icon;//图标
		public String menu_nm;//名称
		public String menu_url;//链接
	}
	/**
	 * part_zdl and part_server_id are Strings too, so sorting roles by part_zdl compares text, and
	 * "900" sorts after "1200".
	 */
	public static class LIST{
		public String part_id;//角色id
		public String part_game;//游戏
		public String part_server_nm;//服务器名称
		public String part_nick_nm;//角色昵称
		public String part_zdl;//战斗力
		public String part_server_id;//服务器id
	}
	public String getSchool_nm() {
		return school_nm;
	}

	public void setSchool_nm(String school_nm) {
		this.school_nm = school_nm;
	}

	public List<MENULIST> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<MENULIST> menulist) {
		this.menulist = menulist;
	}

	public List<ASSLIST> getAsslist() {
		return asslist;
	}

	public void setAsslist(List<ASSLIST> asslist) {
		this.asslist = asslist;
	}

	public List<CORPSLIST> getCorpslist() {
		return corpslist;
	}

	public void setCorpslist(List<CORPSLIST> corpslist) {
		this.corpslist = corpslist;
	}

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

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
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

	public String getFri_status() {
		return fri_status;
	}

	public void setFri_status(String fri_status) {
		this.fri_status = fri_status;
	}

	public List<LIST> getList() {
		return list;
	}

	public void setList(List<LIST> list) {
		this.list = list;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	public void setTicket_num(String ticket_num) {
		this.ticket_num = ticket_num;
	}
}
