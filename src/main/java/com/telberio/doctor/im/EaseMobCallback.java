/*
 * Callbacks that EaseMobHelper invokes on its single registered listener to prompt UI updates.
 */
package com.telberio.doctor.im;

public interface EaseMobCallback
{
	void onUnreadChanged();
	void onRefresh();
	void onDataChanged();
	void onMeasureRefreshed();
}
