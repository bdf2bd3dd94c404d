/*
 * Keeps a SortedContactAdapter in step with MemberManager. The fragment stays registered as a
 * listener for its whole life, asks for the stored members once the view exists, and replaces the
 * adapter's items on every callback. Rows open MemberInfoActivity by member id, the search box
 * opens SearchActivity, and the letter bar scrolls to the first entry under a letter.
 */
package com.telberio.doctor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telberio.common.NavigationBar;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.MemberInfoActivity;
import com.telberio.doctor.activities.SearchActivity;
import com.telberio.doctor.memberlist.MemberListListener;
import com.telberio.doctor.memberlist.MemberManager;
import com.telberio.doctor.mode.BaseFragment;
import com.telberio.doctor.sortedlist.LetterSelectedListener;
import com.telberio.doctor.sortedlist.SideLetterBar;
import com.telberio.doctor.sortedlist.SortedContactAdapter;

import green.dao.jpdoctor.Member;

import java.util.List;

/**
 * Patients tab: the patients in pinyin order under letter headers, with a letter bar to jump. The
 * list follows MemberManager: the stored patients first, then the server's list and the patients
 * bound or unbound by chat commands.
 */
public class MemberListFragment extends BaseFragment implements MemberListListener, LetterSelectedListener {
    ListView listView;
    SortedContactAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and the registration are made here, before the view exists, and live until
        // onDestroy, so a callback that comes while there is no view still updates the adapter.
        adapter = new SortedContactAdapter(getActivity());
        MemberManager.getInstance(getActivity().getApplicationContext()).register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NavigationBar navigationBar = getView().findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.tab_member_list));

        getView().findViewById(R.id.search_box).setOnClickListener(this);

        listView = getView().findViewById(R.id.list);
        // The empty view shows whenever the adapter has no items, which includes a null list from
        // the manager.
        listView.setEmptyView(getView().findViewById(R.id.empty_view));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The member's id goes as text under "id", the key MemberInfoActivity is opened
                // with.
                bundle.putString("id", adapter.getEntry(position).getId().toString());
                openActivity(MemberInfoActivity.class, bundle);
            }
        });

        SideLetterBar letterBar = getView().findViewById(R.id.letter_bar);
        letterBar.setOverlay((TextView) getView().findViewById(R.id.letter_overlay));
        letterBar.setOnLetterSelectedListener(this);

        // The stored patients come through onMembersLoaded, the server's (MainActivity fetches
        // them at start) through onMembersChanged.
        MemberManager.getInstance(getActivity().getApplicationContext()).loadMembers();
    }

    @Override
    public void onDestroy() {
        // This matches the register in onCreate, so the manager keeps no reference to a destroyed
        // fragment.
        MemberManager.getInstance(getActivity().getApplicationContext()).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMembersLoaded(List<Member> members) {
        showMembers(members);
    }

    @Override
    public void onMembersChanged(List<Member> members) {
        showMembers(members);
    }

    /**
     * The manager's list is copied, so the adapter never shares it.
     */
    private void showMembers(List<Member> members) {
        // The items are cleared before the copy, so each callback replaces the list instead of
        // adding to it; null leaves it empty.
        adapter.getItems().clear();
        if (members != null) {
            adapter.getItems().addAll(members);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLetterSelected(String letter) {
        // Only the letter's first character is looked up; -1 means no entry under it, and the list
        // then stays where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_box) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("searchType", 1002);
            startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        // Reloads the stored members, which come back through onMembersLoaded as they do at start.
        MemberManager.getInstance(getActivity().getApplicationContext()).loadMembers();
    }
}
