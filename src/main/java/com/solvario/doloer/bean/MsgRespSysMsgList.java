/*
 * Holds one system notice as private Strings with a getter and setter each: id, date, text, a
 * second text field, status, type, related club id and sender. Status and type are kept as text,
 * so code that branches on them must compare with equals, and an unset field reads as null.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 系统消息列表
 *
 */

public class MsgRespSysMsgList {

	/**
	 * 系统消息id
	 */
	private String notices_id;

	/**
	 * 日期
	 */
	private String insert_date;

	/**
	 * 消息详情
	 */
	private String notices_remark;
	/**
	 * 冗余
	 */
	private String notices_remark2;

	/**
	 * 消息状态
	 */
	private String notices_status;

	/**
	 * 社团ID
	 */
	private String corps_id;
	/**
	 * 消息类型
	 */
	private String notices_type;
	/**
	 * 消息发送者
	 */
	private String cust_send;
	/**
	 * Some fields here list the getter before the setter and others the reverse, which makes no
	 * difference at runtime.
	 */
	public String getCust_send() {
		return cust_send;
	}

	public void setCust_send(String cust_send) {
		this.cust_send = cust_send;
	}

	public String getNotices_type() {
		return notices_type;
	}

	public void setNotices_type(String notices_type) {
		this.notices_type = notices_type;
	}

	public String getNotices_remark2() {
		return notices_remark2;
	}

	public void setNotices_remark2(String notices_remark2) {
		this.notices_remark2 = notices_remark2;
	}

	public void setCorps_id(String corps_id) {
		this.corps_id = corps_id;
	}

	public String getCorps_id() {
		return corps_id;
	}

	public void setNotices_id(String notices_id) {
		this.notices_id = notices_id;
	}

	public String getNotices_id() {
		return notices_id;
	}

	public void setNotices_status(String notices_status) {
		this.notices_status = notices_status;
	}

	public String getNotices_status() {
		return notices_status;
	}

	public void setInsert_date(String insert_date) {
		this.insert_date = insert_date;
	}

	public String getInsert_date() {
		return insert_date;
	}

	public void setNotices_remark(String notices_remark) {
		this.notices_remark = notices_remark;
	}

	public String getNotices_remark() {
		return notices_remark;
	}


}
