/*
 * Supplies the shared feedback screen with the doctor user type and the current user's token.
 */
package com.telberio.doctor.activities;

import com.telberio.common.BaseFeedbackActivity;
import com.telberio.common.model.UserType;
import com.telberio.doctor.MyApplication;

public class FeedBackActivity extends BaseFeedbackActivity {
    @Override
    public UserType getUserType() {
        return UserType.DOCTOR;
    }

    @Override
    public String getToken() {
        return MyApplication.app.getCurrentUser().getToken();
    }
}
