/*
 * Caches one contact row's letter, avatar, name and divider views, and is stored as the row's tag.
 */
package com.telberio.doctor.sortedlist;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ViewHolder {
    TextView letter;
    SimpleDraweeView avatar;
    TextView name;
    View divider;
}
