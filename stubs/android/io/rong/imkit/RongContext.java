// Stand-in for the chat SDK's io.rong.imkit.RongContext: the context the chat kit was initialised
// with; null until RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context);
	}

	public static RongContext getInstance() {
		return instance;
	}
}
