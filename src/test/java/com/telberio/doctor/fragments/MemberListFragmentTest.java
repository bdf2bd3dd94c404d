/*
 * Covers the patients tab. It checks the list loaded from the server, grouped under letter headers
 * in pinyin order. It also checks how patient_bound and patient_unbound commands from the chat
 * server add, rename and remove rows and stored patients. Rows are read back through the adapter
 * as the user sees them, and the command tests wait until the list matches. Further tests show
 * that MemberManager delivers changes to registered listeners even before any list has loaded, and
 * that the letter bar scrolls the list to a letter's group.
 */
package com.telberio.doctor.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMFarSide;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.MemberInfoActivity;
import com.telberio.doctor.activities.SearchActivity;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.memberlist.MemberListListener;
import com.telberio.doctor.memberlist.MemberManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import green.dao.jpdoctor.Member;
import green.dao.jpdoctor.MemberDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MemberListFragmentTest extends HostTest {

    /**
     * Both are set by openPatientsTab and used by the other helpers.
     */
    private MemberListFragment fragment;
    private ListView list;

    /** Signs in, starts the main screen (it fetches the patients) and opens the patients tab. */
    private void openPatientsTab() {
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Tab index 1 is the patients tab, and its fragment is added asynchronously.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAB_MEMBER_LIST") != null);
        fragment = (MemberListFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_MEMBER_LIST");
        list = (ListView) fragment.getView().findViewById(R.id.list);
        // The server returns three patients.
        waitFor(() -> list.getCount() == 3);
    }

    /** The rows as the user reads them: "L Liu Yang" under its letter header, "李娜" below it without one. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null builds every row fresh, so the result does not depend on which rows are
            // on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = (TextView) row.findViewById(R.id.sorted_item_letter);
            // A header shows only on the first row of its letter group.
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.sorted_item_name)).getText());
        }
        return rows;
    }

    /** The chat server sends a patient command (held until chat login while the doctor is offline). */
    private static void send(String action, int id, String name) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("id", id);
        attributes.put("name", name);
        // The chat user name is "patient" followed by the id.
        attributes.put("huanxin_username", "patient" + id);
        EMFarSide.sendCommand("admin", action, attributes);
    }

    /** The chat server sends a patient command; the list then reads as expected. */
    private void command(String action, int id, String name, String... expected) {
        send(action, id, name);
        // The wait allows for the command arriving and being applied asynchronously.
        waitFor(() -> rows().equals(Arrays.asList(expected)));
    }

    @Test
    public void patientsTabShowsTheServersPatientsAndOpensThem() {
        openPatientsTab();
        // Rows are sorted by their initial.
        assertEquals(Arrays.asList("C Chen Jian", "L Liu Yang", "W Wang Fang"), rows());
        assertEquals(3, MyApplication.app.getDaoSession().getMemberDao().count());
        // Position 2 is the third row, which belongs to patient 101.
        list.performItemClick(null, 2, 2);
        Intent details = nextStarted();
        assertEquals(MemberInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getBundleExtra("bundle").getString("id"));
        fragment.getView().findViewById(R.id.search_box).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // 1002 is the member search mode, the same one the search test uses.
        assertEquals(1002, search.getIntExtra("searchType", 0));
    }

    @Test
    public void boundAndUnboundCommandsAddAndRemovePatientsInPinyinOrder() {
        openPatientsTab();
        // A Chinese name is sorted by its pinyin initial, so it joins the L group below that
        // group's header.
        command("patient_bound", 104, "李娜", "C Chen Jian", "L Liu Yang", "李娜", "W Wang Fang");
        // A name starting with a digit goes under # at the end.
        command("patient_bound", 105, "8床", "C Chen Jian", "L Liu Yang", "李娜", "W Wang Fang", "# 8床");
        // bound again under a new name: listed once, under the new name
        command("patient_bound", 101, "Fang Wang", "C Chen Jian", "F Fang Wang", "L Liu Yang", "李娜", "# 8床");
        // Unbinding removes patient 102, and with it the only C row and its header.
        command("patient_unbound", 102, null, "F Fang Wang", "L Liu Yang", "李娜", "# 8床");
        MemberDao stored = MyApplication.app.getDaoSession().getMemberDao();
        // Three loaded, two added and one removed leave four stored rows; the rename updated an
        // existing row.
        assertEquals(4, stored.count());
        assertFalse(MemberManager.getInstance(MyApplication.app).hasMember("102"));
        // The stored initial is the pinyin letter.
        assertEquals("L", stored.load(104L).getInitial());
    }

    @Test
    public void patientBoundBeforeAnyListLoadedIsAdded() {
        signIn();
        List<String> changed = new ArrayList<>();
        MemberListListener listener = new MemberListListener() {
            public void onMembersLoaded(List<Member> members) { }
            public void onMembersChanged(List<Member> members) {
                for (Member member : members) changed.add(member.getName());
            }
        };
        MemberManager manager = MemberManager.getInstance(MyApplication.app);
        manager.register(listener);
        // The command is sent before chat login, and logging in delivers it.
        send("patient_bound", 104, "李娜");
        EaseMobHelper.getInstance(MyApplication.app).login(null);
        waitFor(() -> !changed.isEmpty());
        assertEquals(Arrays.asList("李娜"), changed);
        // Unregistering keeps the shared manager from calling this listener in later tests.
        manager.unregister(listener);
    }

    /**
     * A small screen makes the list scroll, so a jump to the L group moves the first visible row.
     */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void letterBarJumpsToTheLettersGroup() {
        openPatientsTab();
        View bar = fragment.getView().findViewById(R.id.letter_bar);
        TextView overlay = (TextView) fragment.getView().findViewById(R.id.letter_overlay);
        // The bar is split into 27 equal cells; y at 11.5 cells is the middle of cell 11 counting
        // from 0, which the test expects to be L.
        float cell = bar.getHeight() / 27f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, cell * 11.5f, 0));
        // Row 1 is the first L row.
        waitFor(() -> list.getFirstVisiblePosition() == 1);
        assertEquals("L", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, cell * 11.5f, 0));
        // Lifting the finger hides the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
