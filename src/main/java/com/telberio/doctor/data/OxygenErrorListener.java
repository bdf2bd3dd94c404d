/*
 * Shows the Volley error message as a toast when an oxygen request fails. The adapter's data stays
 * as it was and the load-complete listener is not called.
 */
package com.telberio.doctor.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galdarel.zkyutils.utils.ToastUtils;

class OxygenErrorListener implements Response.ErrorListener {
    OxygenErrorListener(OxygenDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils.show(adapter.context, volleyError.getMessage());
    }

    final OxygenDataAdapter adapter;

}
