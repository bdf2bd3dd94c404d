/*
 * Backs a contact list with Member entries, showing a letter header above the first entry of each
 * initial group, then a name, an avatar and a divider. A section is the character code of the
 * first character of an entry's initial, found by a linear scan. Headers and dividers are right
 * only when entries with equal initials sit next to each other, as a PinyinComparator sort leaves
 * them. Rows reuse views through ViewHolder tags.
 */
package com.telberio.doctor.sortedlist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.telberio.doctor.R;

import green.dao.jpdoctor.Member;

import java.util.ArrayList;
import java.util.List;

public class SortedContactAdapter extends BaseAdapter implements SectionIndexer {
    private List<Member> items = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * When true, the letter header is set to GONE as rows are inflated and is not updated while
     * binding.
     */
    private boolean hideSections = false;

    public SortedContactAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    public void setHideSections(boolean hide) {
        hideSections = hide;
    }

    public List<Member> getItems() {
        // Returns the backing list itself, so edits to it change what the adapter shows.
        return items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public Member getEntry(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        Member entry = getEntry(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_contacts_list_item, null);
            viewHolder.letter = view.findViewById(R.id.sorted_item_letter);
            viewHolder.name = view.findViewById(R.id.sorted_item_name);
            viewHolder.avatar = view.findViewById(R.id.sorted_item_icon);
            viewHolder.divider = view.findViewById(R.id.sorted_item_divider);
            if (hideSections) {
                viewHolder.letter.setVisibility(View.GONE);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (!hideSections) {
            // 获取当前position对应的首字母的Char ASCII值
            int positionForSection = getPositionForSection(
                    getSectionForPosition(position));
            // With initials A, A, B the sections are 65, 65, 66, and row 1 maps back to row 0, so
            // only rows 0 and 2 show a letter. Both branches set visibility because a recycled
            // view may carry the other state.
            if (position == positionForSection) {
                // 显示字母
                viewHolder.letter.setVisibility(View.VISIBLE);
                viewHolder.letter.setText(entry.getInitial());
            } else {
                // 隐藏字母
                viewHolder.letter.setVisibility(View.GONE);
            }
        }

        // The last row never has a divider.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            // defaultly divider 显示, 跟随viewHolder实例回收(recycle)
            viewHolder.divider.setVisibility(View.VISIBLE);

            // 下一项是分组首项时隐藏当前分隔线
            if ((position + 1) == getPositionForSection(getSectionForPosition(position + 1))) {
                viewHolder.divider.setVisibility(View.GONE);
            }
        }

        // Both branches set the image so a recycled row does not keep the previous member's
        // avatar.
        if (!TextUtils.isEmpty(entry.getAvatar())) {
            viewHolder.avatar.setImageURI(Uri.parse(entry.getAvatar()));
        }
        else {
            viewHolder.avatar.setImageResource(R.drawable.avatar_default);
        }
        viewHolder.name.setText(entry.getName());
        return view;
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 当前position对应的首字母的Char ASCII值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the initial's first character, for example 65 for "A".
        return items != null ? (int) items.get(position).getInitial().charAt(0) : -1;
    }

    /**
     * 返回首字母为section的第一项的位置，没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // The scan starts at the top, so the earliest matching row wins and the cost grows with
        // the list.
        for (int i = 0; i < getCount(); i++) {
            char sortStr = items.get(i).getInitial().charAt(0);
            if (section == sortStr) {
                return i;
            }
        }
        return -1;
    }
}
