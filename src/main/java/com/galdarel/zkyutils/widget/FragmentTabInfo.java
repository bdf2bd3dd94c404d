/*
 * Holds one tab's tag, fragment class and arguments, with the fragment instance filled in later.
 */
package com.galdarel.zkyutils.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class FragmentTabInfo {
    final String tag;
    final Class<?> clazz;
    final Bundle args;
    Fragment fragment;

    FragmentTabInfo(String _tag, Class<?> _class, Bundle _args) {
        tag = _tag;
        clazz = _class;
        args = _args;
    }
}
