/*
 * Covers the search screen in its two modes, chosen by the searchType extra: 1001 lists
 * conversations and 1002 lists stored patients. Each test launches the screen, types into the
 * search box and waits for the filtered list. It then clicks a row and checks the intent that
 * follows. Finally it types text that matches nothing and checks the empty view's message.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMFarSide;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.sortedlist.SortedContactAdapter;

import org.junit.Test;

import java.util.Collections;

import green.dao.jpdoctor.Member;
import green.dao.jpdoctor.MemberDao;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends HostTest {
    /**
     * Set by open so the typing helpers reach the current screen.
     */
    private SearchActivity search;

    private ListView open(int searchType) {
        search = launch(SearchActivity.class, new Intent().putExtra("searchType", searchType));
        return (ListView) search.findViewById(R.id.list);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.edit_text_search)).setText(text);
    }

    /**
     * Rows appear asynchronously, so the click waits until the row at that index has been laid
     * out.
     */
    private static void click(ListView list, int index) {
        waitFor(() -> list.getChildCount() > index);
        list.performItemClick(list.getChildAt(index), index, 0);
    }

    /** The no-match text shows once the search for text has answered. */
    private void typeAndSeeNoMatch(String text, String noMatch) {
        type(text);
        TextView empty = (TextView) search.findViewById(R.id.empty_view);
        waitFor(() -> noMatch.equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void conversationsFilteredAsTypedOpenTheChat() throws Exception {
        signIn();
        // The main screen fetches the patients, and the wait makes sure they are stored before the
        // search needs their names.
        MainActivityTest.startMain();
        waitFor(() -> MyApplication.app.getDaoSession().getMemberDao().count() > 0);
        // Each of the two incoming messages creates one conversation, and each carries a from_id
        // attribute.
        EMFarSide.sendText("patient13700000101", "Hello", Collections.singletonMap("from_id", "101"));
        EMFarSide.sendText("patient13700000102", "Thanks", Collections.singletonMap("from_id", "102"));
        ListView list = open(1001);
        // The text matches only patient 102's name, so one conversation remains.
        type("chen");
        waitFor(() -> list.getCount() == 1);
        click(list, 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("patient13700000102", chat.getStringExtra("ease_userId"));
        // userId matches the from_id sent with that conversation's message.
        assertEquals("102", chat.getStringExtra("userId"));

        typeAndSeeNoMatch("zzz", "No matching conversation");
        // Clearing the box brings back the input hint and leaves the list empty.
        typeAndSeeNoMatch("", search.getString(R.string.text_search_tips_input_conversation));
        assertEquals(0, list.getCount());
    }

    @Test
    public void membersMatchedByNameOpenTheirDetails() {
        signIn();
        MemberDao members = MyApplication.app.getDaoSession().getMemberDao();
        // Members are inserted out of id order, and the adapter sorts them by initial.
        members.insert(new Member(13L, "Joanna", "", "p13", "J"));
        members.insert(new Member(11L, "Anna", "", "p11", "A"));
        members.insert(new Member(12L, "Bob", "", "p12", "B"));
        ListView list = open(1002);
        type("ann");
        // The text matches two of the three names, ignoring case.
        waitFor(() -> list.getCount() == 2);
        SortedContactAdapter adapter = (SortedContactAdapter) list.getAdapter();
        // The name with initial A comes first, so index 1 is member 13.
        assertEquals("Anna", adapter.getEntry(0).getName());
        click(list, 1);
        assertEquals("13", nextStarted().getBundleExtra("bundle").getString("id"));

        typeAndSeeNoMatch("zzz", search.getString(R.string.no_found_members));
        assertEquals(0, list.getCount());
    }
}
