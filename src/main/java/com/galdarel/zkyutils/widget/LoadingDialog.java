/*
 * Keeps at most one loading dialog at a time in a static field shared by all callers and
 * activities. show first dismisses any current dialog, then builds a new one with the tip text and
 * shows it if the activity is not finishing. dismiss closes that dialog and clears the field.
 */
package com.galdarel.zkyutils.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarel.zkyutils.IdResources;
import com.galdarel.zkyutils.LayoutIds;
import com.galdarel.zkyutils.StringResources;
import com.galdarel.zkyutils.StyleIds;

public class LoadingDialog {
    private static TextView tipView;
    private static Dialog dialog = null;

    @SuppressWarnings("ResourceType")
    private static Dialog createLoadingDialog(Activity activity, String tip) {
        Dialog loadingDialog = createDialog(activity);
        tipView = loadingDialog.findViewById(IdResources.tvLoad);
        // A null tip hides the text, an empty tip shows the default processing message, and
        // anything else is shown as given.
        if (tip == null){
            tipView.setVisibility(View.GONE);
        }
        else if (tip.length() == 0){
            tipView.setText(StringResources.is_processing);
        }else {
            tipView.setText(tip);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    private static Dialog createDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, StyleIds.dialog);
        loadingDialog.setContentView(LayoutIds.dialog_layout);
        return loadingDialog;
    }

    public static void show(Activity activity, String tip){
        show(activity, tip, true);
    }

    public static void show(Activity activity, String tip, boolean cancelable){
        // Dismissing first keeps the single static slot from losing track of a dialog still on
        // screen.
        dismiss();
        dialog = createLoadingDialog(activity, tip);
        dialog.setCancelable(cancelable);
        try {
            if (!activity.isFinishing()){
                dialog.show();
            }
        }catch (Exception e){
            // If showing fails, the reference is dropped so a later dismiss does not touch the
            // failed dialog.
            dialog = null;
        }
    }

    public static void dismiss(){
        if (dialog != null){
            try {
                dialog.dismiss();
            }catch (Exception e){
                // The finally block still runs after this return, so the field is cleared whether
                // or not dismiss throws.
                return;
            }
            finally {
                dialog = null;
            }
        }
    }
}
