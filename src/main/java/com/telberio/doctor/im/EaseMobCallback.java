package com.telberio.doctor.im;

public interface EaseMobCallback
{
	void onStart();
	void onRefresh();
	void onDataChanged();
	void onStop();
}
