/*
 * A tab item that inflates its own layout into itself and then drives four child views: a title,
 * an icon, a hint-count badge and an indicator. Callers change each part through the setters.
 * getTag returns only the string stored by setTag(String), not a value passed to the inherited
 * setTag(Object).
 */
package com.telberio.doctor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberio.doctor.R;

public class TabView extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;
    private String tag;
    private TextView hintCountView;
    private View indicator;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run here, before any setter is called, because every setter uses a child
        // view that it looks up.
        initViews();
    }

    public void setTitleAndIcon(String title, int drawableRes) {
        textView.setText(title);
        imageView.setImageResource(drawableRes);
    }

    /**
     * Overrides View.getTag with a narrower String return type and reads the field set by the
     * String overload below.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A selected tab hides its title with GONE, so the title takes no space and only the icon
     * shows; an unselected tab shows both.
     */
    public void setTabSelected(boolean selected) {
        textView.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tab_view, this, true);
        textView = findViewById(R.id.tv_tab_title);
        imageView = findViewById(R.id.iv_tab_icon);
        hintCountView = findViewById(R.id.tv_hint_count);
        indicator = findViewById(R.id.indicator);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    /**
     * Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the layout.
     * For example, 3 shows the text "3".
     */
    public void setHintCount(int hintCount) {
        if (hintCount <= 0) {
            hintCountView.setVisibility(INVISIBLE);
        }
        else {
            hintCountView.setVisibility(VISIBLE);
            hintCountView.setText(hintCount + "");
        }
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }
}
