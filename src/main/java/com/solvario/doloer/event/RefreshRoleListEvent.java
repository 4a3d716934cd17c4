/*
 * Event object carrying one message string, set at construction and never changed.
 */
package com.solvario.doloer.event;

public class RefreshRoleListEvent {
	private  String mMsg ;
	public RefreshRoleListEvent(String msg) {
		this.mMsg = msg ;
	}
	public String getMsg() {
		return mMsg;
	}
}
