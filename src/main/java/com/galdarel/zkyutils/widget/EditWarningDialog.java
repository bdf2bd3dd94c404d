/*
 * Shows a dialog with a title, an editable text field, an optional tip and icon, and two buttons
 * whose labels and click handlers the caller supplies. The layout is inflated and every view is
 * looked up in the constructor, so the setters can write straight to the views at any time after
 * construction. Showing the dialog requests focus on the text field, and the focus listener then
 * opens the soft keyboard. getContent reads whatever the user has typed.
 */
package com.galdarel.zkyutils.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarel.zkyutils.IdResources;
import com.galdarel.zkyutils.LayoutIds;
import com.galdarel.zkyutils.StyleIds;
import com.galdarel.zkyutils.utils.ResourceUtils;

/**
 * 警告对话框
 *
 */
public class EditWarningDialog extends Dialog {
    private TextView titleView;
    EditText contentEdit;
    private Activity activity;
    private String warningTitle;
    private String content;
    private String hint;
    /**
     * Zero means no length limit is applied to the text field.
     */
    private int maxLength = 0;
    private boolean singleLine = false;
    private Button closeButton;
    private Button quitButton;
    private String tip;
    private TextView tipView;
    private ImageView iconView;
    private int iconRes;

    public EditWarningDialog(Activity context) {
        this(context, StyleIds.Dialog);
    }

    public EditWarningDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        setContentView(LayoutIds.dialog_edit);
        // initViews runs inside the constructor, before any setter can be called. At that point
        // tip, iconRes, maxLength and singleLine still hold their defaults, so the tip and icon
        // are hidden, no length filter is added and the field is multi-line.
        initViews();
    }

    private void initViews() {
        titleView = findViewById(IdResources.warning_title);
        contentEdit = findViewById(IdResources.waring_content);
        iconView = findViewById(IdResources.iv_image);
        contentEdit.setSingleLine(singleLine);
        if (maxLength != 0) {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        closeButton = findViewById(IdResources.btn_close);
        tipView = findViewById(IdResources.tv_tip);
        quitButton = findViewById(IdResources.btn_quit);
        if (ResourceUtils.isNotEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }


        if (warningTitle != null) {
            titleView.setText(warningTitle);
        }
        contentEdit.setHint(hint);
        if (content != null) {
            contentEdit.setText(content);
        }
        // Showing the keyboard on gaining focus is what lets the requestFocus call in show() bring
        // up the input method.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm .showSoftInput(contentEdit, 0);
                }

            }
        });
    }


    public void setWarningTitle(String warningTitle) {
        this.warningTitle = warningTitle;
        if (warningTitle != null) {
            titleView.setText(warningTitle);
        }
    }

    /**
     * A null text leaves the field's current text in place, while a null hint is still passed on
     * and clears the hint.
     */
    public void setHintAndText(String hint, String text) {
        this.content = text;
        this.hint = hint;
        contentEdit.setHint(hint);
        if (text != null) {
            contentEdit.setText(text);
        }
    }

    /**
     * Reads the live text from the field, so it reflects user edits rather than the value last
     * given to setHintAndText.
     */
    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Override
    public void show() {
        // Avoids attaching a window to an activity that is missing or already going away.
        if (activity != null && !activity.isFinishing()){
            super.show();
        }
        contentEdit.requestFocus();

    }

    /**
     * Replaces the button's label and handler. Clicking the button does nothing else, so the
     * handler must dismiss the dialog if that is wanted.
     */
    public void setCloseButton(String title, View.OnClickListener listener) {
        closeButton.setText(title);
        closeButton.setOnClickListener(listener);
    }

    public void setQuitButton(String title, View.OnClickListener listener) {
        quitButton.setText(title);
        quitButton.setOnClickListener(listener);
    }
}
