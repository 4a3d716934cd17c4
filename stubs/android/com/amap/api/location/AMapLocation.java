// Stand-in for the location SDK's com.amap.api.location.AMapLocation: a Location that may carry the
// error that kept a fix from being made.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private AMapLocException exception;

	public AMapLocation(String provider) {
		super(provider);
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
