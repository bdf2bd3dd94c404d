// Stand-in for the chat SDK's EMEventListener, written for this project from its callers.
package com.easemob;

/**
 * Hears chat events (new messages, commands) on the main looper.
 */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
