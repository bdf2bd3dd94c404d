/*
 * A row view that CalendarRecordAdapter fills with one record.
 */
package com.telberio.common.adapter;

/**
 * A row view of CalendarRecordAdapter: shows one record.
 */
public interface RecordItemView<T> {
	void setRecord(T record);
}
