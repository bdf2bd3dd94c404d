/*
 * Small text and resource helpers for forms: emptiness checks, phone number validation, display
 * length, formatted strings and marking a field as wrong.
 */
package com.galdarel.zkyutils.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ResourceUtils {

    /**
     * Mainland China mobile numbers: 11 digits starting with 1.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String text) {
        // Only null or zero length is empty; whitespace such as " " is not.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }

    /**
     * Length in which a CJK (or other wide, beyond Latin-1) char counts as two, e.g. "ab中" is 4.
     */
    public static int getCharLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char above 0xFF counts 2, including each half of a surrogate pair, so one
            // emoji (two chars) counts 4.
            length += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }

    public static String getString(Context context, int id, Object... args) {
        // Without args the plain string is returned, so a literal "%" in the resource is not
        // treated as a format code.
        return args.length == 0 ? context.getString(id) : context.getString(id, args);
    }

    /**
     * Draws the user's attention to a wrong field: focuses it and selects its text.
     */
    public static void highlightError(EditText editText) {
        editText.requestFocus();
        editText.selectAll();
    }
}
