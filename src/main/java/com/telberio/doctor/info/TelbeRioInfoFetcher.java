/*
 * Starts one info request per fetchInfo call. InfoResponseListener stores the result and
 * InfoErrorListener handles failures.
 */
package com.telberio.doctor.info;

import android.content.Context;

import com.telberio.common.http.GetTelbeRioInfoRequest;
import com.galdarel.zkyutils.http.VolleyRequestSender;

public class TelbeRioInfoFetcher {
    public void fetchInfo(Context context) {
        // The context given here is passed to the response listener, which uses it to get
        // AppConfig when the response arrives.
        GetTelbeRioInfoRequest request = new GetTelbeRioInfoRequest(new InfoResponseListener(this, context), new InfoErrorListener(this));
        VolleyRequestSender.getInstance(context).send(request);
    }
}
