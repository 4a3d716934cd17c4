// Stand-in for the chat SDK's io.rong.imlib.model.UserInfo: a chat user as the app's provider names it.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String userId;
	private final String name;

	public UserInfo(String userId, String name, Uri portraitUri) {
		// portraits are not shown by the stand-in's views
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
