package com.telberio.doctor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.telberio.common.model.Gender;

/**
 * Puts the gender mark at the right of a name.
 */
public class GenderBinder {

    public static void bindGender(Context context, TextView nameView, String gender) {
        int markRes = Gender.getGenderByString(gender).getImageResourcesId();
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, markRes), null);
    }
}
