/*
 * The records list starts out empty, so records can be added without a null check.
 */
package com.wefika.calendar.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What the calendar knows of one day: its records and the colour the day is painted with
 * (0 when the day has nothing to show).
 */
public class CalendarDataViewModel<T extends DataModel> {

    public List<T> records = new ArrayList<>();

    public int backgroundColor;
}
