/*
 * Carries a pass-through push message made of message_type and rocu_id, both private Strings
 * behind getters and setters.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 透传推送消息对象
 *
 */

public class UserDefinedMessage {
	/**
	 * 消息类型
	 */
	private String message_type;

	/**
	 * rocu_id is declared further down the class, and Java lets methods use a field declared
	 * later, so this order has no effect.
	 */
	public String getRocu_id() {
		return rocu_id;
	}

	public void setRocu_id(String rocu_id) {
		this.rocu_id = rocu_id;
	}

	/**
	 * 社团id
	 */

	private String rocu_id;

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}



}
