// Stand-in for the chat SDK's CmdMessageBody, written for this project from its callers.
package com.easemob.chat;

/**
 * A command message's body: the action word (for example "patient_bound"); its data travels in
 * the message's attributes.
 */
public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
