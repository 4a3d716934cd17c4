// Stand-in for the chat SDK's io.rong.imlib.model.Group: a chat group as the app's provider names it.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
	private final String id;
	private final String name;

	public Group(String id, String name, Uri portraitUri) {
		// portraits are not shown by the stand-in's views
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
