/*
 * Shared base for the app's Robolectric tests. One static server is started the first time and
 * reused by every class in the JVM. Before each test, the chat far side is reset and static
 * singleton fields are nulled by reflection so they are rebuilt for the new application. Helpers
 * sign a doctor in, pump the main looper until a condition holds, and read or launch the
 * activities the app starts.
 */
package com.telberio.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.easemob.EMCallBack;
import com.easemob.chat.EMFarSide;
import com.facebook.soloader.SoLoader;
import com.telberio.common.AppConfig;
import com.telberio.common.webzip.WebZipManager;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.memberlist.MemberManager;
import com.telberio.doctor.mode.User;

import org.greenrobot.eventbus.EventBus;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the host (Robolectric) with the stand-in server on the port that the manifest's
 * URL_DOMAIN names, and for each test a process as new: the host makes a new application per test but keeps
 * static state, so the singletons that hold an earlier test's application are dropped and set up again,
 * and the far side of the chat stand-in starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * The mobile number signIn passes to the server when it creates a token.
     */
    protected static final String MOBILE = "13800138000";
    /**
     * Static, so one server outlives each test class; startHost starts it only while the field is
     * still null.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startHost() {
        // Lets SoLoader run on the host, where no native libraries exist.
        SoLoader.setInTestMode();
        if (server == null) {
            server = new StubServer().start(StubServer.DEFAULT_PORT);
        }
    }

    /**
     * Robolectric's own TabHost shadow adds each tab indicator to the TabHost instead of its TabWidget
     * (getChildTabViewAt gives null); these empty shadows, named in robolectric.properties, let the
     * framework's TabHost and TabSpec run as on a device.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Order matters: the singletons are cleared before User.getInstance and
        // EaseMobHelper.getInstance below, so those build fresh instances tied to this test's
        // application. Clearing EventBus's default instance stops an earlier test's subscribers
        // from receiving this test's events.
        EMFarSide.reset();
        drop(EaseMobHelper.class, "instance");
        drop(WebZipManager.class, "instance");
        drop(MemberManager.class, "instance");
        drop(AppConfig.class, "instance");
        drop(User.class, "instance");
        drop(EventBus.class, "defaultInstance");
        // The application's user is replaced by the freshly made User, and the chat UI is set up
        // again on the new helper.
        MyApplication.app.user = User.getInstance();
        EaseMobHelper.getInstance(MyApplication.app).initEaseUI();
    }

    private static void drop(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at fields declared on that exact class, so the name must be
        // that class's own static field. Setting a static field ignores the object argument, so
        // null is passed.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A doctor signed in as after LoginActivity: a server token, expiry ahead, profile fetched and stored. */
    protected User signIn() {
        User user = MyApplication.app.getCurrentUser();
        user.setToken(server.createToken(MOBILE));
        // The expiry lies far ahead so the session counts as valid. fetchDoctorInfo then loads the
        // profile, and any error message replaces "ok", so a failed fetch fails the test here with
        // that message.
        user.setExpire_time("2099-01-01 00:00:00");
        final String[] result = new String[1];
        MyApplication.app.fetchDoctorInfo(new EMCallBack() {
            public void onSuccess() { result[0] = "ok"; }
            public void onError(int code, String message) { result[0] = message; }
            public void onProgress(int progress, String status) { }
        });
        waitFor(() -> result[0] != null);
        Assert.assertEquals("ok", result[0]);
        return MyApplication.app.getCurrentUser();
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Polls for up to 15 s. Each round idles the main looper so posted work runs, then sleeps
        // 20 ms so network threads can progress. Running past the deadline fails with "timed out",
        // and an exception thrown by the condition is rethrown as an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                Assert.assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A final idle runs the work posted in the round that made the condition true. Even a
        // condition that holds at once still gets one pass of the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity the app started last, or null. */
    protected static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the activity that an intent names, as the host does when the app starts it. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
