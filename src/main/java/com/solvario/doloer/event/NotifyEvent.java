package com.solvario.doloer.event;

/**
 * EventBus message between screens: "10"/"20" (game theme) or a refresh command name.
 */
public class NotifyEvent {

	private String mMsg;

	public NotifyEvent(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
