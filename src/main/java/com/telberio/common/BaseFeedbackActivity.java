/*
 * Abstract feedback form with a text box limited by LengthLimitInputFilter, a live length counter,
 * and a submit button that is enabled only while text is present. Submit sends a FeedBackRequest
 * carrying the content plus the subclass's token and user type. On success the back view's label
 * becomes close and a success view is inflated; on failure the error message is shown as a toast.
 */
package com.telberio.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telberio.common.http.FeedBackRequest;
import com.telberio.common.model.UserType;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.ResourceUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

/**
 * 反馈意见
 */
public abstract class BaseFeedbackActivity extends BaseTitleActivity implements TextWatcher, View.OnClickListener {
	EditText contentEditText;// 内容
	TextView countTextView;// 计数
	Button submitButton; // 提交按钮
	/**
	 * Passed to the filter, which allows up to twice this value in getCharLength units, and shown
	 * as the limit in the counter.
	 */
	private int maxLength = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_feedback);
		submitButton = findViewById(IdRes.submit);
		// Starts disabled because the box starts empty; afterTextChanged enables it once any text
		// exists.
		submitButton.setEnabled(false);
		contentEditText = findViewById(IdRes.feedback_content);
		countTextView = findViewById(IdRes.feedback_txtcount);
		TextView titleTextView = findViewById(IdRes.topBar_pageTitle);
		titleTextView.setText(getString(StringRes.feed_back));
		findViewById(IdRes.topBar_back).setOnClickListener(this);
		findViewById(IdRes.submit).setOnClickListener(this);
		findViewById(IdRes.topBar_rightTitle).setVisibility(View.INVISIBLE);
		contentEditText.setFilters(new InputFilter[] { new LengthLimitInputFilter(maxLength) });
		contentEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.topBar_back) {
			finish();
		} else if (v.getId() == IdRes.submit) {
			submitFeedback();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 根据内容是否为空设置提交按钮是否可用
		submitButton.setEnabled(!(s.length() <= 0));
		contentEditText.removeTextChangedListener(this);
		int number = ResourceUtils.getCharLength(s.toString());
		// The getCharLength value is halved and rounded up for display, so 7 shows as 4; with the
		// filter's cap of maxLength * 2 (1000), a full box shows (1000 + 1) / 2 = 500 of 500.
		countTextView.setText(ResourceUtils.getString(getApplicationContext(), StringRes.world_number, (number + 1) / 2, maxLength));
		contentEditText.addTextChangedListener(this);
	}

	private void submitFeedback() {
		LoadingDialog.show(this, getString(StringRes.submitting));
		FeedBackRequest request = new FeedBackRequest(new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				LoadingDialog.dismiss();
				TextView backTextView = findViewById(IdRes.topBar_back);
				backTextView.setText(StringRes.close);
				// Removes any icon on the back view so that only the close text remains.
				backTextView.setCompoundDrawables(null, null, null, null);
				((ViewStub) findViewById(IdRes.vs_feedback_success)).inflate();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialog.dismiss();
				ToastUtils.show(getApplicationContext(), error.getMessage());
			}
		});
		// Title and contact are always sent as empty strings; only the typed content differs
		// between requests.
		request.title = "";
		request.content = contentEditText.getText().toString();
		request.contact = "";
		request.token = getToken();
		request.userType = getUserType();
		VolleyRequestSender.getInstance(getApplicationContext()).send(request);
	}

	/**
	 * 返回用户类型
	 */
	public abstract UserType getUserType();

	/**
	 * 获取token2
	 */
	public abstract String getToken();
}
