/*
 * List adapter for a day's records that builds each row view by reflection from a given View
 * class. getView reuses recycled rows and hands each one its record through
 * RecordItemView.setRecord. The row class needs a public constructor taking only a Context and
 * must implement RecordItemView for the record type. A class without them fails on the first row
 * rather than when the adapter is made.
 */
package com.telberio.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the records of a day, one row view of the given class per record. The row class is a View
 * with a (Context) constructor that implements RecordItemView of the record type.
 */
public class CalendarRecordAdapter<T> extends BaseAdapter {

	private final Context context;
	private final Class<? extends View> itemViewClass;
	/**
	 * Never null: the constructor and setRecords both leave a list here.
	 */
	private List<T> records = new ArrayList<T>();

	public CalendarRecordAdapter(Context context, Class<? extends View> itemViewClass) {
		this.context = context;
		this.itemViewClass = itemViewClass;
	}

	/**
	 * Shows these records instead of the current ones; null shows none.
	 */
	public void setRecords(List<T> records) {
		// Keeps the given list itself, so the caller's later changes show only after another
		// setRecords or notifyDataSetChanged call.
		this.records = records != null ? records : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public T getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when records change.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is always an earlier row of this adapter, so it is already of the row
		// class and can be reused.
		View view = convertView != null ? convertView : createItemView();
		((RecordItemView<T>) view).setRecord(getItem(position));
		return view;
	}

	private View createItemView() {
		try {
			return itemViewClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			// A missing constructor or a failure inside it becomes an unchecked exception, raised
			// during the first getView.
			throw new IllegalStateException("Cannot create row view " + itemViewClass.getName(), e);
		}
	}
}
