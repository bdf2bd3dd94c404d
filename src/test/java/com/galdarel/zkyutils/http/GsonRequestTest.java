/*
 * Tests how requests sent through VolleyRequestSender turn the server's response envelope into a
 * data or error callback. Each request's success listener stores into data and the shared error
 * listener stores the message; send resets both and blocks until one of them changes.
 */
package com.galdarel.zkyutils.http;

import com.android.volley.Response;
import com.telberio.common.http.DetectResourceRequest;
import com.telberio.common.http.GetVersionRequest;
import com.telberio.common.http.SendSMSRequest;
import com.telberio.common.model.VersionInfo;
import com.telberio.doctor.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The envelope {"code","msg","data"} through VolleyRequestSender and the stand-in server. */
public class GsonRequestTest extends HostTest {
    /**
     * Sentinel telling "no callback yet" apart from a delivered null, which the SMS request
     * receives.
     */
    private static final Object NONE = new Object();
    private Object data;
    private String error;
    private final Response.ErrorListener onError = e -> error = e.getMessage();

    private void send(IVolleyRequest request) {
        // Reset before every request so that a result left by the previous request cannot satisfy
        // the wait.
        data = NONE;
        error = null;
        VolleyRequestSender.getInstance(RuntimeEnvironment.getApplication()).send(request);
        waitFor(() -> data != NONE || error != null);
    }

    @Test
    public void code200DeliversTheData() {
        SendSMSRequest sms = new SendSMSRequest(d -> data = d, onError);
        sms.mobile = MOBILE; // POST: form fields
        send(sms);
        assertNull(error);
        // A successful SMS request delivers null data, and the code can be read only from the
        // server afterwards.
        assertNull("the code goes by SMS only", data);
        assertNotNull(server.getLastSmsCode(MOBILE));

        GetVersionRequest version = new GetVersionRequest(d -> data = d, onError);
        version.type = "2"; // GET: the query string
        version.version = "0.9";
        send(version);
        // The returned VersionInfo must report version 1.1 with force set, both taken from the
        // response's data.
        assertEquals("1.1", ((VersionInfo) data).version);
        assertTrue(((VersionInfo) data).force);
    }

    @Test
    public void otherCodesDeliverTheServersMessage() {
        SendSMSRequest sms = new SendSMSRequest(d -> data = d, onError);
        sms.mobile = "12345";
        send(sms);
        // On a failing code the success listener is never called, so data keeps the sentinel and
        // the message reaches the error listener.
        assertSame(NONE, data);
        assertEquals("Invalid mobile number", error);

        DetectResourceRequest unknown = new DetectResourceRequest(d -> data = d, onError);
        unknown.urlSuffix = "/api/nothing/"; // HTTP 404 carrying an envelope
        send(unknown);
        // The error message is the envelope's msg even with HTTP 404; the expected text has no
        // trailing slash after the path.
        assertEquals("Not found: GET /api/nothing", error);
    }
}
