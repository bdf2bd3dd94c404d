/*
 * Shows a title and a message passed in the "extra_view_title" and "extra_view_message" extras,
 * and closes on any touch. The calendar activities use it as their record detail screen. A missing
 * extra gives null, which setText shows as empty.
 */
package com.telberio.doctor.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telberio.common.BaseActivity;
import com.telberio.doctor.R;

public class ContentViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_view);

        Intent intent = getIntent();
        String title = intent.getStringExtra("extra_view_title");
        String message = intent.getStringExtra("extra_view_message");

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        titleView.setText(title);
        messageView.setText(message);
    }

    /**
     * Any touch that reaches the activity, including the first touch down, finishes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    private TextView titleView;
    private TextView messageView;
}
