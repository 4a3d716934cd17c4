// Stand-in for the chat SDK's io.rong.imlib.model.MessageContent: the base type of every message body.
package io.rong.imlib.model;

public abstract class MessageContent {
}
