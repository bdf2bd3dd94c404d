/*
 * Callback with one method, which is handed a selected letter as a string.
 */
package com.telberio.doctor.sortedlist;

public interface LetterSelectedListener {
    void onLetterSelected(String letter);
}
