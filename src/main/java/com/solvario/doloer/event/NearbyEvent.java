/*
 * Carries the "sex,gameType" filter string from SelectPeopleActivity back to PeopleNearbyActivity
 * through EventBus.
 */
package com.solvario.doloer.event;

public class NearbyEvent {

	private  String mMsg ;
	public NearbyEvent(String msg) {
		this.mMsg = msg ;
	}
	public String getMsg() {
		return mMsg;
	}
}
