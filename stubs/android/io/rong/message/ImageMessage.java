// Stand-in for the chat SDK's io.rong.message.ImageMessage: an image message body (thumbnail, local
// and remote Uri). The in-process chat stand-in only sends text, so nothing creates one yet.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private final Uri thumUri, localUri, remoteUri;

	public ImageMessage(Uri thumUri, Uri localUri, Uri remoteUri) {
		this.thumUri = thumUri;
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}
}
