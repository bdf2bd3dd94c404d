// Stand-in for the chat SDK's EMConnectionListener, written for this project from its callers.
package com.easemob;

/**
 * Hears the chat connection come and go. onDisconnected carries the error code (for example -1023
 * or -1014 when the account logged in elsewhere).
 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
