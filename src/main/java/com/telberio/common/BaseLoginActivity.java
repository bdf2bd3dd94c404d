/*
 * Abstract phone login screen: the user enters a phone number, requests an SMS code, then logs in
 * with both. The code button validates the number and sends a SendSMSRequest tagged with the
 * subclass's user type. On success it starts a 60-second countdown that keeps the button disabled.
 * The login button validates phone and code and hands them to the subclass's login. countDownTimer
 * is the only state that outlives a click, and onDestroy cancels it.
 */
package com.telberio.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telberio.common.http.SendSMSRequest;
import com.telberio.common.model.UserType;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.ResourceUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.ClearEditText;
import com.galdarel.zkyutils.widget.LoadingDialog;

/**
 * 登录Activity的抽象类
 * 
 */
public abstract class BaseLoginActivity extends BaseTitleActivity implements View.OnClickListener {
	/* 手机号输入容器 */
	private LinearLayout phoneLayout;
	/* app logo 图片视图 */
	private ImageView logoImageView;
	/* 手机号码输入框 */
	protected ClearEditText phoneEditText;
	/* 验证码输入框 */
	protected ClearEditText codeEditText;
	/* 获取验证码按钮 */
	protected TextView getCodeButton;
	/* 医生标识视图 */
	protected TextView doctorFlagView;
	/* 用户类型 */
	private UserType userType;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_login);
		doctorFlagView = findViewById(IdRes.tv_doctor_flag);
		logoImageView = findViewById(IdRes.iv_logo);
		phoneLayout = findViewById(IdRes.ll_phone);
		phoneEditText = findViewById(IdRes.et_phone);
		codeEditText = findViewById(IdRes.et_verification_code);
		getCodeButton = findViewById(IdRes.bt_get_verification_code);
		findViewById(IdRes.bt_login).setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Cached once here and sent by requestVerificationCode, so getUserType must already return
		// a usable value during onCreate.
		userType = getUserType();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from touching getCodeButton after the
		// activity is gone; the field is null until a code request has succeeded.
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.bt_login) {
			String code = codeEditText.getText().toString().trim();
			String phone = phoneEditText.getText().toString().trim();
			// Phone is checked first, so when both fields are bad only the phone error is shown
			// and highlighted.
			if (!ResourceUtils.isValidPhoneNumber(phone)) {
				ToastUtils.show(getApplication(), getString(StringRes.phone_number_format_is_not_correct));
				ResourceUtils.highlightError(phoneEditText);
			} else if (ResourceUtils.isEmpty(code)) {
				ToastUtils.show(getApplicationContext(), getString(StringRes.please_input_verfication_code));
				ResourceUtils.highlightError(codeEditText);
			} else {
				login(phone, code);
			}
		} else if (id == IdRes.bt_get_verification_code) {
			requestVerificationCode();
		}
	}

	private void requestVerificationCode() {
		String phone = phoneEditText.getText().toString().trim();
		if (!ResourceUtils.isValidPhoneNumber(phone)) {
			ToastUtils.show(getApplication(), getString(StringRes.phone_number_format_is_not_correct));
			ResourceUtils.highlightError(phoneEditText);
		} else {
			LoadingDialog.show(this, getString(StringRes.is_sending_verification_code));
			SendSMSRequest request = new SendSMSRequest(new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					LoadingDialog.dismiss();
					ToastUtils.show(getApplicationContext(), getString(StringRes.verification_code_had_send));
					// Disabled for the length of the countdown, which blocks another request until
					// onFinish re-enables it.
					getCodeButton.setEnabled(false);
					// Runs 60000 ms with 1000 ms ticks; the label shows millisUntilFinished /
					// 1000, so for example 59800 ms displays 59.
					countDownTimer = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							getCodeButton.setText(ResourceUtils.getString(getApplicationContext(), StringRes.remainnig_seconds, millisUntilFinished / 1000));
						}

						@Override
						public void onFinish() {
							getCodeButton.setText(getString(StringRes.get_verification_code));
							getCodeButton.setEnabled(true);
						}
					}.start();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LoadingDialog.dismiss();
					// The button stays enabled after a failure, so the user can retry at once.
					ToastUtils.show(getApplicationContext(), error.getMessage());
				}
			});
			request.mobile = phone;
			request.userType = userType;
			VolleyRequestSender.getInstance(getApplicationContext()).send(request);
		}
	}

	/**
	 * 返回用户类型
	 */
	public abstract UserType getUserType();

	/**
	 * 登陆
	 * 
	 * @param phone 手机号码
	 * @param code 验证码
	 */
	public abstract void login(String phone, String code);
}
