// Stand-in for the chat UI kit's VideoCallActivity, written for this project from its callers.
package com.easemob.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The incoming video call screen: who calls (extra "nickname", else "username") and a hang-up
 * button that closes it. Extras "isComingCall" and "avatar_url" come along; the call's audio and
 * video are the device's work and not part of this screen. Views: caller android.R.id.title,
 * state android.R.id.text1, hang-up android.R.id.button1.
 */
public class VideoCallActivity extends EaseBaseActivity {
	protected String username;
	protected boolean isComingCall;
	protected TextView callerView;
	protected TextView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getIntent().getStringExtra("username");
		isComingCall = getIntent().getBooleanExtra("isComingCall", true);
		String nickname = getIntent().getStringExtra("nickname");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

		callerView = new TextView(this);
		callerView.setId(android.R.id.title);
		callerView.setTextColor(Color.WHITE);
		callerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		callerView.setGravity(Gravity.CENTER);
		callerView.setText(TextUtils.isEmpty(nickname) ? (username == null ? "" : username) : nickname);
		root.addView(callerView);

		stateView = new TextView(this);
		stateView.setId(android.R.id.text1);
		stateView.setTextColor(Color.LTGRAY);
		stateView.setGravity(Gravity.CENTER);
		stateView.setText(isComingCall ? "Incoming video call" : "Calling...");
		root.addView(stateView);

		Button hangUp = new Button(this);
		hangUp.setId(android.R.id.button1);
		hangUp.setText("Hang up");
		hangUp.setTextColor(Color.WHITE);
		hangUp.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangUp();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		root.addView(hangUp, params);
		setContentView(root);
	}

	/** Ends the call and closes the screen. */
	public void hangUp() {
		stateView.setText("Call ended");
		finish();
	}
}
