/*
 * Tests of the dialing screen for a call placed by the server. The screen posts a web call for the
 * patient and waits up to 30 s for the phone to ring. On timeout or refusal it opens
 * WebCallFailureActivity, where retry calls again and cancel closes the screen. A screen left
 * before the server answers sets no timer and opens nothing. dial launches the screen with a
 * MemberDetail extra; answerFailure clicks a button on the failure screen and returns its result
 * code.
 */
package com.telberio.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galdarel.zkyutils.net.RetrofitClient;
import com.squareup.okhttp.Dispatcher;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;
import com.telberio.doctor.retrofit.entities.MemberDetailRB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebCallActivityTest extends HostTest {

    /** Opens the dialing screen as MemberInfoActivity does and waits until the server has answered. */
    private WebCallActivity dial(String patientId) {
        MemberDetailRB.MemberDetail member = new MemberDetailRB.MemberDetail();
        member.id = patientId;
        WebCallActivity activity = launch(WebCallActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebCallActivity.class).putExtra("EXTRA_MEMBER_INFO", member));
        // The wait ends on either outcome: a timeout timer once the server accepts the call, or a
        // started screen once the server refuses it.
        waitFor(() -> activity.timeoutTimer != null || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /** The failure screen the dialing screen opened; clicks a button there and hands its result back. */
    private void answerFailure(WebCallActivity activity, int button) {
        Intent failure = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebCallFailureActivity.class.getName(), failure.getComponent().getClassName());
        WebCallFailureActivity screen = launch(WebCallFailureActivity.class, failure);
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        // Only the result code is handed back; the data is null.
        shadowOf(activity).receiveResult(failure, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void theServerCallsAndTheRingingPhoneClosesTheScreen() {
        signIn();
        // Recorded calls are counted first, so the new call sits at index calls.
        int calls = server.getWebCalls().size();
        WebCallActivity activity = dial("101");
        // The id is sent as a string but recorded as the number 101.
        assertEquals(101L, server.getWebCalls().get(calls).get("patient_id"));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The shadow TelephonyManager reports ringing, and the broadcast tells the screen. The
        // screen finishes without opening the failure screen.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failureOffersRetryOrCancel() {
        signIn();
        WebCallActivity activity = dial("102");
        // The timeout is 30 s: nothing is started at 29 s, and the failure screen appears after
        // one more second.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertNull("no failure before 30 s", shadowOf(activity).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int calls = server.getWebCalls().size();
        answerFailure(activity, R.id.btn_retry);
        // Retry posts a new call and sets the timer again, and the screen stays open.
        waitFor(() -> activity.timeoutTimer != null);
        assertEquals("retry calls again", calls + 1, server.getWebCalls().size());
        assertFalse(activity.isFinishing());

        // A refusal of the server (a patient not among the doctor's) fails at once; cancel closes the screen.
        WebCallActivity refused = dial("999");
        answerFailure(refused, R.id.btn_cancel);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void aScreenLeftBeforeTheServerAnswersNeitherWaitsNorFails() {
        signIn();
        int calls = server.getWebCalls().size();
        // The request waits until the user has left the screen.
        CountDownLatch left = new CountDownLatch(1);
        // The single thread is blocked on the latch. Because this executor backs the dispatcher,
        // the web-call request waits until the latch is released after finish.
        ExecutorService network = Executors.newSingleThreadExecutor();
        network.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The shared client's original dispatcher is saved and restored in finally, so other tests
        // keep their network threads.
        Dispatcher dispatcher = RetrofitClient.getHttpClient().getDispatcher();
        RetrofitClient.getHttpClient().setDispatcher(new Dispatcher(network));
        try {
            MemberDetailRB.MemberDetail member = new MemberDetailRB.MemberDetail();
            member.id = "101";
            WebCallActivity screen = launch(WebCallActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    WebCallActivity.class).putExtra("EXTRA_MEMBER_INFO", member));
            screen.finish();
            left.countDown();
            // Waits until the server has recorded the call and no call is still running, so the
            // screen has handled the answer.
            waitFor(() -> server.getWebCalls().size() > calls
                    && RetrofitClient.getHttpClient().getDispatcher().getRunningCallCount() == 0);
            // 31 s passes the 30 s timeout. Even so, a finished screen must hold no timer and
            // start no failure screen.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            assertNull(screen.timeoutTimer);
            assertNull(shadowOf(screen).peekNextStartedActivity());
        } finally {
            RetrofitClient.getHttpClient().setDispatcher(dispatcher);
            network.shutdown();
        }
    }
}
