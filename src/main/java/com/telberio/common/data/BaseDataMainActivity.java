/*
 * Health data menu with three rows, each set up in onCreate with this screen as its click
 * listener. onClick maps the clicked row's id to one of the three abstract open methods, which the
 * subclass implements. It ignores clicks from any other view.
 */
package com.telberio.common.data;

import android.os.Bundle;
import android.view.View;

import com.telberio.common.BaseActivity;
import com.telberio.common.IdRes;
import com.telberio.common.LayoutRes;
import com.telberio.common.StringRes;

/**
 * The health data centre: one row each for blood pressure, glucose and blood oxygen, each opening
 * its screen through the subclass.
 */
public abstract class BaseDataMainActivity extends BaseActivity implements View.OnClickListener {

	public BaseDataMainActivity() {
		super(LayoutRes.activity_data_main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, because the bar only exists once the activity_data_main
		// layout is set.
		setNavigationTitle(getString(StringRes.data_center));
		// The layout must contain all three row ids, since the listeners are set without null
		// checks.
		findViewById(IdRes.item_blood_pressure).setOnClickListener(this);
		findViewById(IdRes.item_glucose).setOnClickListener(this);
		findViewById(IdRes.item_oxygen).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.item_blood_pressure) {
			openBloodPressureData();
		} else if (id == IdRes.item_glucose) {
			openGlucoseData();
		} else if (id == IdRes.item_oxygen) {
			openOxygenData();
		}
	}

	protected abstract void openBloodPressureData();

	protected abstract void openGlucoseData();

	protected abstract void openOxygenData();
}
