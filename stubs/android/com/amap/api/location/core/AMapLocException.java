// Stand-in for the location SDK's com.amap.api.location.core.AMapLocException: the error a failed
// location carries (see AMapLocation.setAMapException).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	public AMapLocException(String message) {
		super(message);
	}
}
