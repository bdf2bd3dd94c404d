/*
 * Checks that, with the shadowed ConnectivityManager reporting no active network, a request sent
 * through the shared sender fails with a NoConnectionError at once.
 */
package com.galdarel.zkyutils.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.telberio.common.http.GetTelbeRioInfoRequest;
import com.telberio.doctor.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VolleyRequestSenderTest extends HostTest {

    @Test
    public void withoutNetworkTheErrorListenerHearsAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The one-slot array lets the error lambda store its argument. The assert reads the slot
        // right after send without pumping the looper, so an error delivered later would leave it
        // null.
        VolleyError[] error = new VolleyError[1];
        VolleyRequestSender.getInstance(context).send(new GetTelbeRioInfoRequest(d -> { }, e -> error[0] = e));
        assertTrue(error[0] instanceof NoConnectionError);
    }
}
