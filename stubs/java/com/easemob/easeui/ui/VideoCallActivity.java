// Stand-in for the chat UI kit's VideoCallActivity, written for this project from its callers.
package com.easemob.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The incoming video call screen: who calls (extra "nickname", else "username") and a hang-up
 * button that closes it. The call's audio and video are the device's work and not part of this
 * screen.
 */
public class VideoCallActivity extends EaseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String nickname = getIntent().getStringExtra("nickname");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

		TextView callerView = new TextView(this);
		callerView.setTextColor(Color.WHITE);
		callerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		callerView.setText(TextUtils.isEmpty(nickname) ? getIntent().getStringExtra("username") : nickname);
		root.addView(callerView);

		TextView stateView = new TextView(this);
		stateView.setTextColor(Color.LTGRAY);
		stateView.setText("Incoming video call");
		root.addView(stateView);

		Button hangUp = new Button(this);
		hangUp.setText("Hang up");
		hangUp.setTextColor(Color.WHITE);
		hangUp.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(hangUp);
		setContentView(root);
	}
}
