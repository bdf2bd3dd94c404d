/*
 * Looks up the Gender for a gender string and sets its image as the name view's right compound
 * drawable, clearing the left, top and bottom ones.
 */
package com.telberio.doctor;

import android.content.Context;
import android.widget.TextView;

import com.telberio.common.model.Gender;

/**
 * Puts the gender mark at the right of a name.
 */
public class GenderBinder {

    public static void bindGender(Context context, TextView nameView, String gender) {
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Gender.getGenderByString(gender).getImageResourcesId(), 0);
    }
}
