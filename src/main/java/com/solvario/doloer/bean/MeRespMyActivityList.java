package com.solvario.doloer.bean;

import java.util.List;

/**
 * The user's ticket count (a numeric String) and the activities joined.
 */
public class MeRespMyActivityList {

	private String ticket;
	private List<MeActivityList> activity;

	public String getTicket() {
		return ticket;
	}

	public List<MeActivityList> getActivity() {
		return activity;
	}
}
