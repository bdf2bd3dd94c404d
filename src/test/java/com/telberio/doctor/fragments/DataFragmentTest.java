/*
 * Checks the main screen's data tab. It shows the downloaded measurement page with the server
 * address and token appended, and falls back to the asset's no-file page while that page is
 * missing. The page's JavaScript calls are answered by the fragment itself. Lastly, a newer
 * measurement, brought in by a new intent naming the data tab, must make the page reload.
 */
package com.telberio.doctor.fragments;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.telberio.common.AppConfig;
import com.telberio.common.webzip.WebZipLoaderTest;
import com.telberio.common.webzip.WebZipType;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DataFragmentTest extends HostTest {

    @Test
    public void dataTabShowsTheDownloadedPageAndAnswersItsCalls() throws Exception {
        String query = "?get_url=" + MyApplication.serverUrl + "&token=" + signIn().getToken();
        WebZipType pages = WebZipType.PATIENT_NEW_MEASURE_DATA;
        assertTrue(WebZipLoaderTest.check(pages).startsWith("md5 ")); // the start's check then finds it current
        ActivityController<MainActivity> controller = MainActivityTest.startMain();
        MainActivity main = controller.get();
        // Deleting the index after start-up forces the first load onto the fallback page.
        new File(pages.getIndexFilePath(main)).delete();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Tab index 2 is the data tab, and switching to it leaves a pending fragment transaction;
        // running it lets the tag lookup find the fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        DataFragment data = (DataFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_DATA");
        ShadowWebView page = shadowOf((WebView) data.getView().findViewById(R.id.webview));
        assertEquals("file:///android_asset/no_file.html" + query, page.getLastLoadedUrl());
        // The page must come back in place and be loaded without another click.
        waitFor(() -> ("file://" + pages.getIndexFilePath(main) + query).equals(page.getLastLoadedUrl()));

        // The fragment registers itself under the name "Android".
        DataFragment android = (DataFragment) page.getJavascriptInterface("Android");
        android.gotoMemberInfoActivity("101");
        assertEquals("101", nextStarted().getBundleExtra("bundle").getString("id"));
        AppConfig config = AppConfig.getInstance(main);
        // A refresh of an older day leaves the stored refresh date alone, while a refresh of today
        // moves it to now, within five seconds.
        config.putDate("KEY_LOCAL_REFRESH_MEASURE_DATE", new Date(0));
        android.onPullRefreshSuccess("2020-01-01");
        assertEquals(0, config.getDate("KEY_LOCAL_REFRESH_MEASURE_DATE").getTime());
        android.onPullRefreshSuccess(LocalDate.now().toString());
        assertEquals(System.currentTimeMillis(), config.getDate("KEY_LOCAL_REFRESH_MEASURE_DATE").getTime(), 5000);

        // A newer measurement, then its notification brings the data tab back.
        config.putDate("KEY_LATEST_MEASURE_DATE", new Date(System.currentTimeMillis() + 60000));
        // The latest measurement is set a minute ahead so it is newer than the last refresh;
        // pausing before newIntent and resuming after follows the lifecycle a notification tap
        // causes.
        controller.pause().newIntent(new Intent().putExtra("EXTRA_TAB_TAG", "TAB_DATA")).resume();
        waitFor(() -> "javascript:reload()".equals(page.getLastLoadedUrl()));
    }
}
