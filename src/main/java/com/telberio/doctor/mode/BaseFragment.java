/*
 * Base for screens built on BaseScreenFragment. It supplies a click handler that does nothing
 * unless overridden, and helpers that start an activity by its class. The helpers can also pass a
 * Bundle under the extra key "bundle" or wait for a result.
 */
package com.telberio.doctor.mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telberio.common.BaseScreenFragment;

public abstract class BaseFragment extends BaseScreenFragment implements View.OnClickListener {

	protected boolean IS_NETWORK_AVAILABLE = false;

	@Override
	public void onClick(View paramView) {
	}


	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), pClass);
		// The started activity reads this with getBundleExtra("bundle").
		intent.putExtra("bundle", pBundle);
		startActivity(intent);
	}

	protected void openActivity(Class<?> pClass) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), pClass);
		startActivity(intent);
	}

	protected void openActivityForResult(Class<?> pClass, Bundle pBundle,
										 int requestCode) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), pClass);
		intent.putExtra("bundle", pBundle);
		// Because the fragment's own startActivityForResult is used, the result comes back to this
		// fragment's onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
	}

}
