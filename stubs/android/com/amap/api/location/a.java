// Stand-in for the location SDK's internal class com.amap.api.location.a, the tracker that the app's
// com.amap.api.location.d reports to: d writes i and calls b(false) when the GPS engine stops; the
// nested handler a_2 receives the locations d and its listeners send (message 100).
package com.amap.api.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class a {
	/** elapsedRealtime of the last GPS status with at least 3 satellites used in the fix (set by d) */
	long i;
	/** whether the GPS engine is running: true on a fix, false when it stops */
	boolean gpsRunning;
	/** the last location (or failure) handed on through a_2 */
	AMapLocation lastLocation;

	void b(boolean running) {
		gpsRunning = running;
	}

	class a_2 extends Handler {

		a_2(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lastLocation = (AMapLocation) msg.obj;
			}
		}
	}
}
