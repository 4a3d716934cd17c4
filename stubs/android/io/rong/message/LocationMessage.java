// Stand-in for the chat SDK's io.rong.message.LocationMessage: the app only tests for it with
// instanceof, and the in-process chat stand-in never creates one.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
