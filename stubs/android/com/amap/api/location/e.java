// Stand-in for the location SDK's internal class com.amap.api.location.e: the gps LocationListener
// that the app's d registers with a fixed 5 s interval; it hands fixes on like f.
package com.amap.api.location;

class e extends f {

	e(d locator) {
		super(locator);
	}
}
