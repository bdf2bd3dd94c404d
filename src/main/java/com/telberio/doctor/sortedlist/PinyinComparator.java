/*
 * Orders Member entries by their initial string and places "#" initials after all others.
 */
package com.telberio.doctor.sortedlist;

import green.dao.jpdoctor.Member;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so any argument that is not a Member throws
        // ClassCastException.
        return comparePinyin((Member)o1,(Member)o2);
    }

    public int comparePinyin(Member entry1, Member entry2) {
        // "#" 总是放在最后面
        if (entry1.getInitial().equals("#")) {
            // Two "#" entries tie at 0. "#" against "A" returns 1, which moves "#" later.
            return entry2.getInitial().equals("#") ? 0 : 1;
        } else if (entry2.getInitial().equals("#")) {
            return -1;
        }

        // Other initials compare as strings, so "A" sorts before "B".
        return entry1.getInitial().compareTo(entry2.getInitial());
    }
}
