/*
 * Custom title bar that inflates a layout with left, center and right areas into itself. It
 * exposes setters for the title, center image, background and visibility, plus getters so callers
 * can add their own views to the side and center containers.
 */
package com.telberio.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavigationBar extends LinearLayout {
	private TextView titleView;

	private LinearLayout leftView;

	private LinearLayout rightView;

	private LinearLayout centerLayout;

	private View rootView;

	private ImageView centerImageView;

	/**
	 * Kept from the constructor for the inflater lookup in initViews.
	 */
	private Context context;

	public NavigationBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Both constructors call this, so every field below is set before any setter can run.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.view_navigation_bar, this);
		rightView = findViewById(IdRes.right_view);
		leftView = findViewById(IdRes.left_view);
		titleView = findViewById(IdRes.activity_title);
		centerImageView = findViewById(IdRes.center_image_view);
		centerLayout = findViewById(IdRes.view_center);
		rootView = findViewById(IdRes.root_view);
	}

	/**
	 * set title
	 */
	public void setTitle(CharSequence title) {
		// Made visible each time, which undoes the GONE applied by setCenterImageResource.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	/**
	 * 
	 * set title
	 */
	public void setTitle(int resid) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(resid);
	}

	/**
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	public void setLeftButtonClickedListener(OnClickListener l) {
		leftView.setOnClickListener(l);
	}

	/**
	 * to set the image view in the center
	 */
	public void setCenterImageResource(int resid) {
		centerImageView.setVisibility(View.VISIBLE);
		centerImageView.setImageResource(resid);
		// The image replaces the title and removes the left view entirely (GONE), unlike
		// setLeftButtonVisibility, which only makes it INVISIBLE; setTitle later restores the
		// title but not the left view, which needs setLeftButtonVisibility(true).
		titleView.setVisibility(View.GONE);
		leftView.setVisibility(View.GONE);
	}

	/**
	 * get center's layout
	 */

	public LinearLayout getCenterLayout() {
		return centerLayout;
	}

	/**
	 * get right's view
	 */
	public LinearLayout getRightView() {
		return rightView;
	}

	/**
	 * set navigation bar background resource
	 */
	public void setNavigationBarColor(int resid) {
		rootView.setBackgroundResource(resid);
	}

	/**
	 * get leftView
	 */
	public LinearLayout getLeftView() {
		return leftView;
	}
	
	public void setLeftButtonVisibility(boolean visible){
		// false gives INVISIBLE, so the left area keeps its space in the layout.
		leftView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setRightViewVisibility(boolean visible){
		rightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

}
