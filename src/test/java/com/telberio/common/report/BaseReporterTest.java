/*
 * Covers the update check against a server whose newest version is 1.1. The installed versionName
 * is set in the shadowed package manager before the reporter is built. load checks quietly, and
 * execute checks on demand and offers any newer version or shows a toast. Accepting the offer
 * downloads the package into the app's external files and starts an install intent through the
 * file provider.
 */
package com.telberio.common.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.report.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseReporterTest extends HostTest {
    /**
     * Set by reporter so that a test can read the intents the update flow starts from this
     * activity.
     */
    private Activity activity;

    /** The app's version check (type "2") with this versionName installed; the server's newest is 1.1. */
    private BaseReporter reporter(String installed) {
        Application app = RuntimeEnvironment.getApplication();
        // Written into the package info Robolectric keeps for the app, so the version check sees
        // this versionName instead of the one the manifest gives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ReportActivity(activity, true);
    }

    @Test
    public void newerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        BaseReporter reporter = reporter("1.0");
        boolean[] shown = new boolean[1];
        reporter.setCallback(() -> shown[0] = true);
        // The callback signals that the quiet check has ended. Version 1.0 is older but not
        // required, so no dialog may be open at that point.
        reporter.load();
        waitFor(() -> shown[0]);
        assertNull("a silent check offers only a required update", ShadowAlertDialog.getLatestAlertDialog());

        reporter.execute();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("1.1"));
        // A % left in the message would mean the version number was never filled into the format
        // text.
        assertFalse("no raw placeholder", message.contains("%"));
        assertTrue("not required: it can wait", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Accepting the offer starts the download. waitFor then polls the activity for the install
        // intent it starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.telberio.doctor.fileprovider/apk/telberio-doctor-1.1.apk", install.getDataString());
        File apk = new File(activity.getExternalFilesDir(null), "apk/telberio-doctor-1.1.apk");
        // Zip files begin with the byte 'P', so the first byte shows that package content was
        // written.
        assertEquals("the downloaded package (a zip)", 'P', Files.readAllBytes(apk.toPath())[0]);
    }

    @Test
    public void requiredUpdateIsOfferedAtOnceAndCannotWait() {
        // Version 0.9 counts as needing a required update, so the quiet load alone shows a dialog
        // that has no wait button and cannot be cancelled.
        reporter("0.9").load();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void upToDateSaysSoWhenAsked() {
        // With equal versions, an explicit check ends in a toast and no dialog.
        reporter("1.1").execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You are using the latest version", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
