// Stand-in for the chat UI kit's EaseConstant, written for this project from its callers.
package com.easemob.easeui;

/**
 * Argument names of the kit's screens.
 */
public class EaseConstant {
	/** The chat partner's user name in the chat SDK (ChatActivity passes "ease_userId"). */
	public static final String EXTRA_USER_ID = "ease_userId";
	/** Whether the partner is still one of the doctor's patients (ChatActivity passes it). */
	public static final String EXTRA_IS_MY_PATIENT = "is_my_patient";
}
