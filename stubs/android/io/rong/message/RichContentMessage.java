// Stand-in for the chat SDK's io.rong.message.RichContentMessage: a rich message body carrying an
// extra string. The in-process chat stand-in only sends text, so nothing creates one yet.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private final String extra;

	public RichContentMessage(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
