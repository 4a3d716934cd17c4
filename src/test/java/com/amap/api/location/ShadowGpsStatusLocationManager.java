/*
 * Replaces Robolectric's GpsStatus listener handling on LocationManager with a plain list, so code
 * under test can register and remove such listeners and tests can read them back.
 */
package com.amap.api.location;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's location manager keeping GpsStatus listeners as platforms before API 31 did (from 31 on it refuses them). */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {
	private final List<GpsStatus.Listener> gpsStatusListeners = new ArrayList<>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// contains short-circuits, so a listener already present is not added twice; both branches
		// yield true.
		return gpsStatusListeners.contains(listener) || gpsStatusListeners.add(listener);
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		// A copy, so a test looping over it is not disturbed by listeners removed during the loop.
		return new ArrayList<>(gpsStatusListeners);
	}
}
