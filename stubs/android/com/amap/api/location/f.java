// Stand-in for the location SDK's internal class com.amap.api.location.f: the gps LocationListener
// that the app's d registers with the caller's interval. Each fix is handed on to d's handler as
// message 100 carrying an AMapLocation, and marks the GPS engine as running.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Message;

class f implements LocationListener {
	private final d locator;

	f(d locator) {
		this.locator = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		AMapLocation fix = new AMapLocation(location.getProvider());
		fix.set(location);
		locator.e.b(true);
		if (locator.d != null) {
			locator.d.sendMessage(Message.obtain(locator.d, 100, fix));
		}
	}
}
