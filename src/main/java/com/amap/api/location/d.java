/*
 * Registers GPS position updates and a GPS status listener on a LocationManager, and removes them
 * again. a(long, float) adds status listener g and two "gps" update requests: listener c with the
 * caller's interval and distance, and listener b every 5000 ms, all delivered on the main looper.
 * b() removes all three, so it belongs after a(long, float). Status events reach the private
 * a(int, GpsStatus), which writes e.i or calls e.b(false).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {

	Context f = null;
	public LocationManager a = null;
	a.a_2 d;
	a e;

	static void access$5100(d locator, int event, GpsStatus status) {
		locator.a(event, status);
	}

	d(Context context, LocationManager locationManager, a.a_2 handler, a tracker) {
		this.f = context;
		this.a = locationManager;
		this.e = tracker;
		this.d = handler;
	}

	// listener registered with a fixed 5 s interval
	LocationListener b = new e(this);

	// listener registered with the caller's interval and distance
	LocationListener c = new f(this);

	void a(long gpsMinTime, float gpsMinDistance) {
		try {
			Looper looper = f.getMainLooper();
			Looper curLooper = Looper.myLooper();
			// Looper.prepare throws if the thread already has a looper, hence the check; delivery
			// still uses the main looper passed below.
			if (curLooper == null) {
				Looper.prepare();
			}
			a.addGpsStatusListener(g);
			a.requestLocationUpdates("gps", gpsMinTime, gpsMinDistance,
					c, looper);
			a.requestLocationUpdates("gps", 5000L, 0,
					b, looper);
		} catch (SecurityException ex) {
			// Missing location permission is reported to handler d as message 100 carrying an
			// AMapLocation with an AMapLocException and provider "gps"; with d null nothing is
			// sent.
			Message message=Message.obtain();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider("gps");
			message.obj = location;
			message.what=100;
			if (d!=null){
				d.sendMessage(message);
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private final GpsStatus.Listener g = new g(this);

	void a() {
	}

	void b() {
		if (c != null) {
			a.removeUpdates(c);
		}
		if (g != null) {
			a.removeGpsStatusListener(g);
		}
		if (b != null) {
			a.removeUpdates(b);
		}
	}

	// records the time once at least 3 satellites are used in the fix; reports a stop of the GPS engine
	private void a(int event, GpsStatus status) {
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			int usedSatNumber = 0;
			int maxGpsNumber = status.getMaxSatellites();
			Iterator<GpsSatellite> iterator = status.getSatellites()
					.iterator();
			// Counting stops once usedSatNumber exceeds getMaxSatellites; e.g. 5 satellites with 3
			// used in the fix give 3, which reaches the threshold below.
			while (iterator.hasNext() && (usedSatNumber <= maxGpsNumber)) {
				GpsSatellite gpsSats = iterator.next();
				if (gpsSats.usedInFix()) {
					usedSatNumber++;
				}
			}
			if (usedSatNumber >= 3) {
				e.i = SystemClock.elapsedRealtime();
			}
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			e.b(false);
			break;

		}
	}
}
