/*
 * Sends a blood pressure request for one patient, signed in with a token the server created. It
 * checks that the reply map's keys are exactly the reading days within the asked range, with both
 * end days kept.
 */
package com.telberio.common.http;

import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.telberio.doctor.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

public class PatientDataRequestTest extends HostTest {

    @Test
    public void onlyTheDaysBetweenTheTwoDatesComeBackBothEndsIncluded() {
        // One slot takes either the data or the error, and waitFor pumps the looper until one
        // arrives. An error fails the later Map cast instead of a clean assertion.
        final Object[] reply = new Object[1];
        GetBPDataOfPatientRequest request = new GetBPDataOfPatientRequest(data -> reply[0] = data, error -> reply[0] = error);
        request.id = "101";
        request.token = signIn().getToken();
        request.begin_time = "2026-12-01";
        request.end_time = "2026-12-28";
        VolleyRequestSender.getInstance(RuntimeEnvironment.getApplication()).send(request);
        waitFor(() -> reply[0] != null);
        // Patient 101 also has readings on 2026-11-30 and 2027-01-01.
        assertEquals(Arrays.asList("2026-12-01", "2026-12-03", "2026-12-05", "2026-12-10", "2026-12-15", "2026-12-20", "2026-12-28"),
                Arrays.asList(new TreeSet<>(((Map<String, ?>) reply[0]).keySet()).toArray()));
    }
}
