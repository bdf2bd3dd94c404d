// Stand-in for xUtils' BaseException, written for this project from its callers.
package com.lidroid.xutils.exception;

/**
 * A checked exception carrying a failure's message (MemberManager reports server errors with it).
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * xUtils also offers no-argument and Throwable-taking constructors; this stub has only this
	 * one.
	 */
	public BaseException(String detailMessage) {
		super(detailMessage);
	}
}
