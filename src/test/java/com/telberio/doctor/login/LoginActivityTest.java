/*
 * Tests of the SMS-code login screen: local format checks that highlight a field with a toast, the
 * get-code button's 60-second countdown, server refusals shown as toasts, and a successful login
 * that stores the user online and refills the phone number on the next start. start builds a fresh
 * activity and rebinds the field references, so it must run before askCode or assertHighlighted.
 * server and MOBILE are inherited.
 */
package com.telberio.doctor.login;

import android.widget.EditText;
import android.widget.TextView;

import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.mode.User;
import com.telberio.doctor.retrofit.entities.LoginRB;
import com.telberio.doctor.retrofit.interfaces.LoginService;
import com.telberio.doctor.retrofit.interfaces.SmsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends HostTest {
    private LoginActivity login;
    private EditText phone;
    private EditText code;
    private TextView getCode;

    /**
     * Every call replaces login and the three field references, so references held from an earlier
     * start go stale.
     */
    private void start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = (EditText) login.findViewById(R.id.et_phone);
        code = (EditText) login.findViewById(R.id.et_verification_code);
        getCode = (TextView) login.findViewById(R.id.bt_get_verification_code);
    }

    private void askCode(String mobile) {
        phone.setText(mobile);
        getCode.performClick();
        // Returns on either outcome: the button is disabled once a code is sent, and a toast
        // appears on refusal.
        waitFor(() -> !getCode.isEnabled() || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * A highlighted field has the toast shown, has focus, and has all its text selected, from 0 to
     * its length.
     */
    private void assertHighlighted(EditText field, int toast) {
        assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
        assertTrue(field.hasFocus());
        assertEquals(0, field.getSelectionStart());
        assertEquals(field.length(), field.getSelectionEnd());
    }

    @Test
    public void codeFromTheSmsLogsInToMainAndThePhoneIsRefilled() {
        start();
        askCode(MOBILE);
        // The code field stays empty, and the code is read from what the server sent.
        assertEquals("the code comes by SMS only", "", code.getText().toString());
        code.setText(server.getLastSmsCode(MOBILE));
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        User stored = MyApplication.app.loadUser();
        assertEquals(MOBILE, stored.getMobile());
        assertTrue(stored.isOnline() && stored.getToken().length() > 0);

        // A second start must show MOBILE already in the phone field.
        start();
        assertEquals(MOBILE, phone.getText().toString());
    }

    @Test
    public void retrofitSmsAndLoginCallsSendTheirFields() throws Exception {
        // The SMS and login services are called directly through Retrofit, without the screen, and
        // each must answer code 200.
        assertEquals(200, RetrofitClient.forUrl(BaseApplication.serverUrl).create(SmsService.class)
                .sendSms(MOBILE).execute().body().getCode());
        LoginRB login = RetrofitClient.forUrl(BaseApplication.serverUrl).create(LoginService.class)
                .login(MOBILE, server.getLastSmsCode(MOBILE)).execute().body();
        assertEquals(200, login.getCode());
        assertTrue(login.data.token.length() > 0);
    }

    @Test
    public void wrongPhoneOrMissingCodeIsHighlightedAndNothingIsSent() {
        start();
        // Ten digits; the next number has eleven but starts with 2. Both are rejected on the
        // device, and no dialog is shown.
        phone.setText("1380013800");
        getCode.performClick();
        assertHighlighted(phone, R.string.phone_number_format_is_not_correct);
        assertNull(ShadowDialog.getLatestDialog());

        phone.setText("23800138000");
        login.findViewById(R.id.bt_login).performClick();
        assertHighlighted(phone, R.string.phone_number_format_is_not_correct);
        phone.setText(MOBILE);
        login.findViewById(R.id.bt_login).performClick();
        // With a valid phone and an empty code, the code field is highlighted instead.
        assertHighlighted(code, R.string.please_input_verfication_code);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void getCodeCountsDownSixtySeconds() {
        start();
        askCode(MOBILE);
        assertEquals(login.getString(R.string.verification_code_had_send), ShadowToast.getTextOfLatestToast());
        // After 59 s the label reads "0 s" or "1 s", depending on where the tick falls, and the
        // button is still disabled; one more second restores the label and enables the button.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().matches("[01] s"));
        assertFalse(getCode.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.get_verification_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void serverRefusalsShowAsToasts() {
        start();
        // An unregistered number gets the server's message as a toast and leaves the button
        // enabled.
        askCode("13912345678");
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());

        // Without the reset, askCode would return at once on the earlier toast.
        ShadowToast.reset();
        askCode(MOBILE);
        // The last code plus one, wrapped at 1000000 and padded to six digits, so it always
        // differs from the real one; for example "999999" gives "000000" and "012345" gives
        // "012346".
        code.setText(String.format("%06d", (Integer.parseInt(server.getLastSmsCode(MOBILE)) + 1) % 1000000));
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }
}
