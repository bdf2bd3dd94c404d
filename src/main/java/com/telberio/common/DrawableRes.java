/*
 * Named constants for this package's two drawable ids, ic_man and ic_woman; the class cannot be
 * instantiated.
 */
package com.telberio.common;

/**
 * The drawable resources of com.telberio.common, by name.
 */
public final class DrawableRes {

	public static final int ic_man = R.drawable.ic_man;
	public static final int ic_woman = R.drawable.ic_woman;

	private DrawableRes() {
	}
}
