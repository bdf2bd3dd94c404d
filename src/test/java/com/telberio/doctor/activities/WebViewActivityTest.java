/*
 * Checks the in-app browser screen. It loads the url extra and takes its title from the title
 * extra, or else from the page. It dials tel links, finishes on close links and asks the user
 * before a page may read the location. Robolectric's WebView loads nothing, so the tests call the
 * clients the activity registered directly.
 */
package com.telberio.doctor.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends HostTest {
    /**
     * A bundled asset page, so no network is needed.
     */
    private static final String URL = "file:///android_asset/no_file.html";

    private WebViewActivity open(String title) {
        return launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", title));
    }

    /** The page's title arrives as the web view reports it; returns what the title bar shows then. */
    private static String titleAfterPageTitle(WebViewActivity screen) {
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // The chrome client is fed a title as if the page had reported one.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page title");
        return ((TextView) screen.findViewById(R.id.textview_title)).getText().toString();
    }

    @Test
    public void showsTheUrlWithItsTitleDialsTelLinksAndClosesOnCloseLinks() {
        WebViewActivity screen = open(null);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("Page title", titleAfterPageTitle(screen));
        // With a title extra, the page's own title does not replace it.
        assertEquals("the title extra stays", "Records", titleAfterPageTitle(open("Records")));

        // Both links return true, so the web view never loads them itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008201234"));
        // A tel link starts an activity with the link as its data and leaves the screen open.
        assertEquals("tel:4008201234", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web, "close:"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARotationThePageTitleReachesTheNewScreen() {
        // No title extra is given, so the page title should show.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL)).setup();
        WebViewActivity before = controller.get();
        // recreate replaces the activity as a rotation does, and the title check runs against the
        // new instance's web view and chrome client.
        controller.recreate();
        assertNotSame(before, controller.get());
        assertEquals("Page title", titleAfterPageTitle(controller.get()));
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        WebViewActivity screen = open(null);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        List<Boolean> answers = new ArrayList<>();
        // The callback records each allow flag it receives.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> answers.add(allow));
        assertTrue("nothing before the user answers", answers.isEmpty());
        // Declining in the dialog must deny the location.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the dialog posted before the answer is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false), answers);
    }
}
