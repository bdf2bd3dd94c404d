/*
 * Abstract support Fragment that logs each lifecycle callback, tagged with the concrete subclass's
 * simple name, and otherwise defers to Fragment's own behaviour. Subclasses must implement refresh
 * from RefreshableFragment.
 */
package com.telberio.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarel.zkyutils.utils.LogUtils;

public abstract class BaseScreenFragment extends Fragment implements RefreshableFragment {

	/**
	 * Every subclass shares this tag, so log lines are told apart by getClass().getSimpleName()
	 * rather than by tag.
	 */
	private String TAG = "BaseScreenFragment";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LogUtils.d(TAG, "======onAttach:" + this.getClass().getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "======onCreate:" + this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d(TAG, "======onCreateView:" + this.getClass().getSimpleName());
		// Delegates to Fragment's default; subclasses that need a view override this and supply it
		// themselves.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d(TAG, "======onActivityCreated:" + this.getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "======onStart:" + this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		// Resume, pause, stop and destroy log before calling super, while attach, create,
		// activity-created, start, view-destroy and detach log after it.
		LogUtils.d(TAG, "======onResume:" + this.getClass().getSimpleName());
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtils.d(TAG, "======onPause:" + this.getClass().getSimpleName());
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtils.d(TAG, "======onStop:" + this.getClass().getSimpleName());
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The hidden flag is logged as well, because showing or hiding a fragment does not run the
		// other lifecycle callbacks.
		LogUtils.d(TAG, "======onHiddenChanged:" + this.getClass().getSimpleName() + " " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(TAG, "======onDestroyView:" + this.getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "======onDestroy:" + this.getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.d(TAG, "======onDetach:" + this.getClass().getSimpleName());
	}

	public abstract void refresh();
}
