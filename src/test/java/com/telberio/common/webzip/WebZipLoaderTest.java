/*
 * Exercises the web bundle loader against the server. checkResource checks, downloads, verifies
 * and unzips a bundle, then reports its md5 or an error through a callback. The single result
 * string is reset before each run and polled by waitFor. The second test calls downloadZip
 * directly with a forced expected digest.
 */
package com.telberio.common.webzip;

import android.content.Context;

import com.telberio.doctor.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;

import static org.junit.Assert.*;

public class WebZipLoaderTest extends HostTest {

    private static String result;
    /**
     * Kept in a static field because the loader gets only a WeakReference. Without another strong
     * reference, the callback could be garbage collected before the loader calls it.
     */
    private static final WebZipCallback CALLBACK = new WebZipCallback() {
        public void onDownloadFinish(String md5) { result = "md5 " + md5; }
        public void onError(String errMsg) { result = errMsg; }
    };

    /** Checks a bundle: "md5 ..." or the error. */
    public static String check(WebZipType type) {
        result = null;
        new WebZipLoader(RuntimeEnvironment.getApplication(), type, new WeakReference<>(CALLBACK)).checkResource();
        waitFor(() -> result != null);
        return result;
    }

    @Test
    public void bundleIsDownloadedCheckedUnzippedAndItsMd5Stored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WebZipType type = WebZipType.PATIENT_HEALTH_DATA;
        String checked = check(type);
        // The md5 the callback reports must equal the one stored for the bundle type, which must
        // be 32 characters long.
        assertEquals("md5 " + type.getMD5(app), checked);
        assertEquals(32, type.getMD5(app).length());
        assertTrue(new File(type.getZipPath(app)).isFile() && new File(type.getIndexFilePath(app)).isFile());
    }

    @Test
    public void zipWhoseMd5DiffersIsDeletedAndReported() {
        Context app = RuntimeEnvironment.getApplication();
        WebZipType type = WebZipType.PATIENT_NEW_MEASURE_DATA;
        WebZipLoader loader = new WebZipLoader(app, type, new WeakReference<>(CALLBACK));
        // An expected digest that the downloaded file does not match sends downloadZip down the
        // mismatch path.
        loader.md5 = "0123456789abcdef0123456789abcdef";
        result = null;
        loader.downloadZip(server.getBaseUrl() + "/static/web/" + type.getZipName());
        waitFor(() -> result != null);
        assertEquals("zip md5 mismatch", result);
        assertFalse(new File(type.getZipPath(app)).exists());
        // On a mismatch, the zip is deleted, the error text is reported and the stored md5 is left
        // empty.
        assertEquals("", type.getMD5(app));
    }
}
