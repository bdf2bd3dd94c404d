/*
 * Dialog-style activity whose title and OK text depend on the TYPE extra; it returns RESULT_OK
 * with the incoming intent only when OK is pressed.
 */
package com.telberio.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;

/**
 * 确认对话框
 * 
 */
public class ConfirmDialogActivity extends EaseBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_confirm_dialog);
		TextView title = findViewById(IdRes.title);
		Button ok = findViewById(IdRes.btn_ok);
		// A missing TYPE reads as 0; values other than 0 and 17 keep the layout's own texts.
		if (getIntent().getIntExtra("TYPE", 0) == 0) {
			title.setText(getString(StringRes.c_confirm_to_resend));
			ok.setText(getString(StringRes.c_resend));
		} else if (17 == getIntent().getIntExtra("TYPE", 0)) {
			title.setText(getString(StringRes.c_confirm_to_delete));
			ok.setText(getString(StringRes.c_confirm));
		}
	}

	public void onClick(View v) {
		if (v.getId() == IdRes.btn_ok) {
			setResult(RESULT_OK, getIntent());
		}
		// Any other view finishes without setting a result.
		finish();
	}
}
