/*
 * Event object carrying one message string, set at construction and never changed.
 */
package com.solvario.doloer.event;

public class SignmentEvent {
	private  String mMsg ;
	public SignmentEvent(String msg) {
		this.mMsg = msg ;
	}
	public String getMsg() {
		return mMsg;
	}
}
