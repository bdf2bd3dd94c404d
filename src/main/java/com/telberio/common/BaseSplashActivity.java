/*
 * Chooses between the first-run guide and the splash screen, using a boolean kept in its own
 * preference file. The guide is a ViewPager of full-screen images taken from getGuideImages, with
 * a start button that shows only on the last page. Pressing that button stores the flag and then
 * calls onGuideFinished, so every later launch goes straight to showSplash.
 */
package com.telberio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Start screen. On the first run the guide images are shown as swipeable pages; the button on the
 * last page marks the guide as seen and calls onGuideFinished(). Later runs call showSplash().
 */
public abstract class BaseSplashActivity extends BaseActivity {

	private static final String PREFERENCES_NAME = "splash";
	private static final String KEY_GUIDE_SHOWN = "KEY_GUIDE_SHOWN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads false until finishGuide has stored true, so the guide shows on each launch until
		// its button is pressed.
		if (getPreferences().getBoolean(KEY_GUIDE_SHOWN, false)) {
			showSplash();
		} else {
			showGuide();
		}
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void showGuide() {
		final int[] images = getGuideImages();
		setContentView(LayoutRes.activity_guide);
		// These views come from the activity_guide layout set just above; it must contain both
		// ids.
		ViewPager pager = findViewById(IdRes.guide_pager);
		final View startButton = findViewById(IdRes.btn_guide_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		// Pages are built on demand from the image ids, and each page view serves as its own key
		// for isViewFromObject and destroyItem.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(images[position]);
				container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example with 3 images: the button is visible only at position 2. No page change
				// is reported for the first page, so before any swipe the button keeps the
				// visibility set in the layout.
				startButton.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void finishGuide() {
		// The flag is stored before the callback, so the guide is not shown again even if
		// onGuideFinished leaves the screen.
		getPreferences().edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
		onGuideFinished();
	}

	/**
	 * The images of the guide pages, in order.
	 */
	public abstract int[] getGuideImages();

	/**
	 * Shows the splash screen of a run after the first.
	 */
	public abstract void showSplash();

	/**
	 * Called when the user leaves the last guide page.
	 */
	public abstract void onGuideFinished();
}
