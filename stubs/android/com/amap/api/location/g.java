// Stand-in for the location SDK's internal class com.amap.api.location.g: the GpsStatus listener the
// app's d registers; it passes each event (with the current GpsStatus for satellite updates) to d
// through d.access$5100.
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
	private final d locator;

	g(d locator) {
		this.locator = locator;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		GpsStatus status = event == GpsStatus.GPS_EVENT_SATELLITE_STATUS ? locator.a.getGpsStatus(null) : null;
		d.access$5100(locator, event, status);
	}
}
