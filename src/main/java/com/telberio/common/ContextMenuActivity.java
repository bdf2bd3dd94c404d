/*
 * Menu activity that picks its layout from MENU_TYPE and returns the id of the clicked view to the
 * caller as ITEM_ID with RESULT_OK.
 */
package com.telberio.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;

/**
 * 上下文菜单
 * 
 */
public class ContextMenuActivity extends EaseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without MENU_TYPE the 1000 layout is used; values other than 1000 and 1001 set no
		// content view.
		switch (getIntent().getIntExtra("MENU_TYPE", 1000)) {
		case 1000:
			setContentView(LayoutRes.menu_of_conversation_list);
			TextView tagTextView = findViewById(IdRes.tag_conversation);
			String tag = getIntent().getStringExtra("tag");
			if (!TextUtils.isEmpty(tag)) {
				tagTextView.setText(tag);
			} else {
				tagTextView.setVisibility(View.GONE);
			}
			break;
		case 1001:
			setContentView(LayoutRes.menu_of_chatrow);
			EMMessage message = getIntent().getParcelableExtra("message");
			// The copy_msg item is shown only for TXT messages.
			if (message.getType() != EMMessage.Type.TXT) {
				findViewById(IdRes.copy_msg).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		// The raw view id is returned, so callers compare it against the same IdRes constants.
		getIntent().putExtra("ITEM_ID", v.getId());
		setResult(RESULT_OK, getIntent());
		finish();
	}

}
