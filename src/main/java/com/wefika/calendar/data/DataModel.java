package com.wefika.calendar.data;

/**
 * Base of the records that a calendar day holds.
 */
public class DataModel {
}
