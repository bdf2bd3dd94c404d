/*
 * Error callback for the info request. It does nothing, so the values already stored in AppConfig
 * stay as they are.
 */
package com.telberio.doctor.info;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InfoErrorListener implements Response.ErrorListener {
    InfoErrorListener(TelbeRioInfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    final TelbeRioInfoFetcher fetcher;
}
