package com.solvario.doloer.bean;

/**
 * Id, name, icon and type of a room or group chat (room_type "30"/"40" are not personal rooms).
 */
public class MsgRespFewRoomInfo {

	private String room_id;
	private String room_nm;
	private String room_icon;
	private String room_type;

	public String getRoom_id() {
		return room_id;
	}

	public String getRoom_nm() {
		return room_nm;
	}

	public String getRoom_icon() {
		return room_icon;
	}

	public String getRoom_type() {
		return room_type;
	}
}
