// Stand-in for the chat UI kit's EaseBaseActivity, written for this project from its callers.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseConflictEvent;
import com.easemob.easeui.model.PatientChangeEvent;
import com.galdarel.zkyutils.widget.CustomAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. While shown (onResume to onPause) a screen is among EaseUI's
 * screens in front and hears, on the main thread, a patient change (passed to patientChange) and
 * a chat login conflict (shown in a CustomAlertDialog with the event's message).
 */
public class EaseBaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// The kit's base screen also resets EaseUI's notifier in onResume, taking the message
		// notification away; this one doesn't.
		EaseUI.getInstance().pushActivity(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		EaseUI.getInstance().popActivity(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPatientChangeEvent(PatientChangeEvent event) {
		patientChange(event.getMemberId());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConflictEvent(EaseConflictEvent event) {
		new CustomAlertDialog(this, event.getMessage()).show();
	}

	/** A patient (by the app's member id) was bound or unbound; screens that care override it. */
	protected void patientChange(String memberId) {
	}
}
