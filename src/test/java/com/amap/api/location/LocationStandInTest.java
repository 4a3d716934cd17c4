/*
 * Checks, on Robolectric's location manager with GpsStatus listeners kept by
 * ShadowGpsStatusLocationManager, what locator d leaves registered on the manager and what reaches
 * tracker a. It covers listeners registered and then removed, a delivered fix, a refused location
 * request and a GPS stop event. Each test builds its own d over the same context, handler and
 * tracker fields.
 */
package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GpsStatus;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/** d's job with the location stand-ins (a, e, f, g, AMapLocation) on Robolectric's location manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGpsStatusLocationManager.class) // keeps the GpsStatus listeners SDK 35 refuses
public class LocationStandInTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	private final a tracker = new a();
	/**
	 * This handler is bound to the main looper; the tests that read tracker.lastLocation idle that
	 * looper first.
	 */
	private final a.a_2 handler = tracker.new a_2(Looper.getMainLooper());

	@Test
	public void registersTheThreeListenersHandsFixesOnAndRemovesThem() {
		d locator = new d(context, manager, handler, tracker);
		ShadowLocationManager shadow = shadowOf(manager);

		locator.a(2000L, 10f);
		assertEquals(2, shadow.getLocationUpdateListeners("gps").size());
		assertEquals(1, shadow.getGpsStatusListeners().size());

		Location fix = new Location("gps");
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		// simulateLocation hands the fix to the registered gps listeners, and the latitude is
		// checked on the tracker only after the main looper is idled.
		shadow.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30.5, tracker.lastLocation.getLatitude(), 1e-9);
		assertTrue(tracker.gpsRunning);

		locator.b();
		assertTrue(shadow.getLocationUpdateListeners("gps").isEmpty());
		assertTrue(shadow.getGpsStatusListeners().isEmpty());
	}

	@Test
	public void securityExceptionSendsMessage100WithGpsLocation() {
		// A LocationManager over a null proxy of the platform service, with only the looper form
		// of requestLocationUpdates overridden to throw SecurityException, as a missing location
		// permission does.
		LocationManager denied = new LocationManager(context, ReflectionHelpers.createNullProxy(ILocationManager.class)) {
			@Override
			public void requestLocationUpdates(String provider, long minTime, float minDistance,
					LocationListener listener, Looper looper) {
				throw new SecurityException("no location permission");
			}
		};

		new d(context, denied, handler, tracker).a(2000L, 10f);
		shadowOf(Looper.getMainLooper()).idle();

		// Even on refusal the tracker ends up with a location whose provider is gps and which
		// carries an AMap exception in place of a fix.
		assertEquals("gps", tracker.lastLocation.getProvider());
		assertNotNull(tracker.lastLocation.getAMapException());
	}

	@Test
	public void gpsStoppedReachesTracker() {
		d locator = new d(context, manager, handler, tracker);
		locator.a(2000L, 10f);
		tracker.b(true);

		// The listeners are called directly and the looper is not idled, so the assertion expects
		// the stop to reach the tracker synchronously.
		for (GpsStatus.Listener listener : shadowOf(manager).getGpsStatusListeners()) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
		}

		assertFalse(tracker.gpsRunning);
	}
}
