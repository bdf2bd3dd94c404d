// Stand-in for the chat UI kit's PatientChangeEvent, written for this project from its callers.
package com.easemob.easeui.model;

/**
 * Posted on EventBus when a patient (by the app's member id) was bound or unbound.
 */
public class PatientChangeEvent {
	private final String memberId;

	public PatientChangeEvent(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberId() {
		return memberId;
	}
}
