/*
 * Adds a thin horizontal progress bar as a child of the web view and installs a
 * ProgressWebChromeClient that updates it as pages load. The bar is a child of the scrolling view,
 * so onScrollChanged moves it with every scroll.
 */
package com.galdarel.zkyutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galdarel.zkyutils.DrawableIds;
import com.galdarel.zkyutils.utils.AppUtils;

public class ProgressWebView extends WebView {

    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width at 2dp high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getContext(), 2.0F));
        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(context.getResources().getDrawable(DrawableIds.web_progress_bar_states));
        addView(progressBar);
        // Setting another WebChromeClient later would replace this one, and the bar would stop
        // updating.
        setWebChromeClient(new ProgressWebChromeClient(this));
    }

    // Keeps the progress bar pinned to the top of the visible area while scrolling
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Placing the bar at the scroll offset keeps it at the visible top-left. For example,
        // scrolled 300 px down, the bar sits at y = 300 in content coordinates.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
