// Stand-in for the chat SDK's EMCallBack, written for this project from its callers.
package com.easemob;

/**
 * Result of an asynchronous chat call (login, logout). The stand-in client reports on the
 * main looper.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
