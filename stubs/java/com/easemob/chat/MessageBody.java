// Stand-in for the chat SDK's message body base class, written for this project from its callers.
package com.easemob.chat;

/**
 * What a message carries: text (TextMessageBody) or a command (CmdMessageBody).
 */
public abstract class MessageBody {
}
