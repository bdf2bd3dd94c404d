/*
 * Checks the feedback screen end to end. A signed-in user fills the content box to its limit, and
 * further typing is refused. Submitting must then deliver the exact text and the user's mobile to
 * the test server. The final wait ties the screen's reaction to the server's answer rather than to
 * the click.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedBackActivityTest extends HostTest {

    @Test
    public void feedbackOfAtMost500CharactersReachesTheServer() {
        signIn();
        FeedBackActivity screen = launch(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        EditText content = (EditText) screen.findViewById(R.id.feedback_content);
        TextView count = (TextView) screen.findViewById(R.id.feedback_txtcount);
        // An empty box leaves submit disabled.
        assertFalse(screen.findViewById(R.id.submit).isEnabled());

        // 499 Chinese characters and two letters (two letters count as one character) fill it.
        String full = new String(new char[499]).replace('\0', '\u597d') + "ok";
        content.setText(full);
        assertEquals("500/500", count.getText().toString());
        // Both edits go through the Editable, so the limit must hold for every edit and at either
        // end, not only for setText.
        content.getText().append("!");
        content.getText().insert(0, "!");
        assertEquals("no more, at the end nor before", full, content.getText().toString());

        // Counting first lets the wait notice the new entry even when the server already holds
        // older feedback.
        int sent = server.getFeedbacks().size();
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> server.getFeedbacks().size() > sent);
        List<Map<String, Object>> feedbacks = server.getFeedbacks();
        assertEquals(full, feedbacks.get(feedbacks.size() - 1).get("content"));
        assertEquals(MOBILE, feedbacks.get(feedbacks.size() - 1).get("mobile"));
        // The top bar's back control must end up labelled with the close string.
        waitFor(() -> screen.getString(R.string.close).equals(
                ((TextView) screen.findViewById(R.id.topBar_back)).getText().toString()));
    }
}
