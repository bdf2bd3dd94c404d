/*
 * Checks which page the patient health screen loads. While the web bundle is absent it loads the
 * asset's no-file page; once the bundle has been downloaded it loads the bundle's page. Both get
 * the same query appended.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.telberio.common.IdRes;
import com.telberio.common.webzip.WebZipManager;
import com.telberio.common.webzip.WebZipType;
import com.telberio.doctor.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PatientHealthActivityTest extends HostTest {

    /**
     * Launching with a page path returns the URL the web view was last told to load.
     */
    private static String loaded(String page) {
        PatientHealthActivity health = launch(PatientHealthActivity.class,
                new Intent().putExtra("extra_patient_id", "101").putExtra("extra_web_view_url", page));
        return shadowOf((WebView) health.findViewById(IdRes.web_view)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheDownloadedBundlesPageElseNoFile() {
        // The query carries the server address, the session token and the patient id passed as
        // extra_patient_id.
        String query = "?get_url=http://127.0.0.1:8089&token=" + signIn().getToken() + "&pk=101";
        assertEquals("file:///android_asset/no_file.html" + query, loaded("/no/bundle/patientDocument.html"));
        // A null argument is passed; the wait below watches the file itself to see the download
        // finish.
        WebZipManager.getInstance(RuntimeEnvironment.getApplication()).downloadHealthData(null);
        String page = WebZipType.PATIENT_HEALTH_DATA.getWebHtmlDirPath(RuntimeEnvironment.getApplication()) + "/patientDocument.html";
        waitFor(() -> new File(page).exists());
        assertEquals("file://" + page + query, loaded(page));
    }
}
