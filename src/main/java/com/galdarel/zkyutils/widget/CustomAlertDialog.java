/*
 * Alert dialog with a message and one OK button that reports its show and dismiss to the
 * application object. Dismiss reports only when the dialog was showing, so repeated dismiss calls
 * notify once.
 */
package com.galdarel.zkyutils.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.StringResources;

/**
 * Alert with a message and an OK button. Showing it hands it to BaseApplication.onAlertDialogShow,
 * dismissing it to onAlertDialogDismiss, so the application decides what follows.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Back and outside touches do not dismiss it; only the button or code does.
        setCancelable(false);
        // The button dismisses the dialog by itself.
        setButton(BUTTON_POSITIVE, context.getString(StringResources.confirm), (OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // Notifies after super.show(), so the application sees an already visible dialog.
        if (BaseApplication.instance != null) {
            BaseApplication.instance.onAlertDialogShow(this);
        }
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss(), which clears the showing state.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && BaseApplication.instance != null) {
            BaseApplication.instance.onAlertDialogDismiss(this);
        }
    }
}
