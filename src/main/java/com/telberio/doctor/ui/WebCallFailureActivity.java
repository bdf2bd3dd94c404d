/*
 * A failure screen that WebCallActivity opens for a result. Retry sets RESULT_OK so the caller
 * dials again, while Cancel finishes without setting a result, which the caller treats as giving
 * up.
 */
package com.telberio.doctor.ui;

import android.os.Bundle;
import android.view.View;

import com.telberio.common.BaseActivity;
import com.telberio.doctor.R;

public class WebCallFailureActivity extends BaseActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_call_failure);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_retry:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
