/*
 * Handles the info response by storing its phone and intro values in AppConfig under the keys
 * "KEY_HOT_LINE" and "KEY_JIA_PING_INTRO". TelbeRioInfoFetcher creates it for each fetch.
 */
package com.telberio.doctor.info;

import android.content.Context;

import com.android.volley.Response;
import com.telberio.common.model.TelbeRioInfo;
import com.telberio.common.AppConfig;
import com.galdarel.zkyutils.utils.ResourceUtils;

class InfoResponseListener implements Response.Listener{
    InfoResponseListener(TelbeRioInfoFetcher fetcher, Context context) {
        this.fetcher = fetcher;
        this.context = context;
    }

    @Override
    public void onResponse(Object o) {
        // Volley delivers the parsed response as Object. It must be a TelbeRioInfo, or this cast
        // throws ClassCastException.
        TelbeRioInfo info = (TelbeRioInfo) o;
        saveInfo(info);
    }

    /**
     * A field is written only when ResourceUtils.isNotEmpty accepts it, so an empty field in a
     * response leaves the earlier stored value in place.
     */
    public void saveInfo(TelbeRioInfo info) {
        if (ResourceUtils.isNotEmpty(info.phone)) {
            AppConfig.getInstance(context).putString("KEY_HOT_LINE", info.phone);
        }

        if (ResourceUtils.isNotEmpty(info.intro)) {
            AppConfig.getInstance(context).putString("KEY_JIA_PING_INTRO", info.intro);
        }
    }

    final TelbeRioInfoFetcher fetcher;
    final Context context;
}
