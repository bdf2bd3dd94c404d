/*
 * Shows the member being called (avatar, name, card type, gender) with a dialing animation, asks
 * the server to start a web call for that member, and waits. The call counts as failed on a server
 * error, on a network failure, or when 30 s pass after a successful request without the device
 * ringing. A failure opens WebCallFailureActivity: retry there restarts the whole sequence, and
 * any other result finishes this screen. A phone-state receiver finishes the screen as soon as an
 * incoming call rings. releaseResources stops the animation, the timer and the receiver before the
 * failure screen opens and again on finish.
 */
package com.telberio.doctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telberio.common.BaseActivity;
import com.telberio.doctor.GenderBinder;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.retrofit.entities.BaseResponseBody;
import com.telberio.doctor.retrofit.entities.MemberDetailRB;
import com.telberio.doctor.retrofit.interfaces.DoctorService;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.utils.LogUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WebCallActivity extends BaseActivity {

    private MemberDetailRB.MemberDetail memberDetail;
    private AnimationDrawable animation;
    private BroadcastReceiverMgr receiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_call);

        // The member must arrive as a Serializable extra under this key, because initViews and
        // startWebCall use it without a null check.
        memberDetail = (MemberDetailRB.MemberDetail) getIntent().getSerializableExtra("EXTRA_MEMBER_INFO");
        initViews();

        // initViews must run first, because startWebCall starts the animation that initViews
        // creates.
        startWebCall();
    }

    private void initViews() {
        SimpleDraweeView ivAvatar = findViewById(R.id.iv_avatar);
        TextView tvName = findViewById(R.id.tv_user_name);
        TextView tvCardType = findViewById(R.id.tv_card_type);
        ImageView ivLoading = findViewById(R.id.tv_dialing_arrow);

        // Without a thumbnail URL, the avatar view keeps its default image.
        if (!TextUtils.isEmpty(memberDetail.avatar_thumbnail)) {
            ivAvatar.setImageURI(Uri.parse(memberDetail.avatar_thumbnail));
        }
        tvName.setText(memberDetail.name);
        // A missing card or an empty card type name falls back to the generic VIP card label.
        if (memberDetail.member_card == null || TextUtils.isEmpty(memberDetail.member_card.card_type_name)) {
            tvCardType.setText(getString(R.string.generalVipCard));
        }
        else {
            tvCardType.setText(memberDetail.member_card.card_type_name);
        }
        GenderBinder.bindGender(this, tvName, memberDetail.gender);

        ivLoading.setImageResource(R.drawable.ic_dialing_anim);
        // This cast holds only if ic_dialing_anim is an animation-list drawable.
        animation = ((AnimationDrawable) ivLoading.getDrawable());
    }

    private void startWebCall() {
        // onActivityResult also calls this method on retry, so the animation, the receiver and the
        // request all start again.
        animation.start();

        // 注册广播，监听来显
        registerPhoneStateReceiver();

        // The request sends the signed-in user's token, so getCurrentUser must return a user here.
        DoctorService doctorService = RetrofitClient.forUrl(BaseApplication.serverUrl).create(DoctorService.class);
        doctorService.webCall(memberDetail.id, MyApplication.app.getCurrentUser().getToken())
                .enqueue(new Callback<BaseResponseBody<Object>>() {
                    @Override
                    public void onResponse(Response<BaseResponseBody<Object>> response, Retrofit retrofit) {
                        // A screen the user already left neither fails nor waits.
                        if (isFinishing()) {
                            return;
                        }
                        // An HTTP failure or a body code other than 200 both count as failed.
                        // body() is read only after isSuccess has passed.
                        if (!response.isSuccess() || response.body().getCode() != 200) {
                            onCallFailed();
                        }
                        else {
                            // Success here means the call was placed, not answered. If no RINGING
                            // broadcast finishes the screen within 30 000 ms, the call is treated
                            // as failed; ticks come every 1000 ms and do no work.
                            timeoutTimer = new CountDownTimer(1000 * 30, 1000) {
                                @Override public void onTick(long millisUntilFinished) {
                                }

                                @Override public void onFinish() {
                                    onCallFailed();
                                }
                            };
                            timeoutTimer.start();
                        }
                    }

                    @Override public void onFailure(Throwable t) {
                        if (!isFinishing()) {
                            onCallFailed();
                        }
                    }
                });
    }

    /**
     * Set only after a successful request. releaseResources cancels it and sets it to null, so a
     * later failure or finish cannot trigger a leftover timeout.
     */
    CountDownTimer timeoutTimer;

    /**
     * Resources are released first, so the animation, timeout and receiver stop while the failure
     * screen is on top. Request code 1 is matched in onActivityResult.
     */
    final void onCallFailed() {
        releaseResources();
        Intent intent = new Intent(getApplicationContext(), WebCallFailureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 退出时释放其中的资源
     */
    private void releaseResources() {
        if (animation != null) {
            animation.stop();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        unregisterPhoneStateReceiver();
    }

    /**
     * Cleanup runs here, so every exit through finish stops the animation, timer and receiver,
     * including the RINGING branch of the receiver.
     */
    @Override public void finish() {
        releaseResources();
        super.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the retry button returns RESULT_OK. Cancel or back leaves the default
        // RESULT_CANCELED, and this screen then closes as well.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startWebCall();
            }
            else {
                finish();
            }
        }
    }

    private void registerPhoneStateReceiver() {
        LogUtils.d("WebCallActivity", "registerPhoneState");
        receiver = new BroadcastReceiverMgr();
        IntentFilter it = new IntentFilter();
        it.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The highest priority asks to receive this broadcast before other receivers of the same
        // action.
        it.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, it);
    }

    /**
     * This can run twice, once on failure and again on finish. The catch absorbs the exception
     * Android throws when unregistering a receiver that is no longer registered.
     */
    private void unregisterPhoneStateReceiver() {
        LogUtils.d("WebCallActivity", "unregisterPhoneState");
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class BroadcastReceiverMgr extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("WebCallActivity", "[Broadcast]" + action);
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                LogUtils.d("WebCallActivity", "[Broadcast]PHONE_STATE");
                this.doReceivePhone(context, intent);
            }
        }

        /**
         * EXTRA_INCOMING_NUMBER may be missing; the number is only written to the log.
         */
        public void doReceivePhone(Context context, Intent intent) {
            String num = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager, not from the broadcast's state extra. Only
            // RINGING acts; the other states are just logged.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.d("WebCallActivity", "[Broadcast]等待接电话=" + num);
                    WebCallActivity.this.finish();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.d("WebCallActivity", "[Broadcast]通话中=" + num);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.d("WebCallActivity", "[Broadcast]电话挂断=" + num);
                    break;
            }
        }
    }
}
