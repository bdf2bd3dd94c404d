/*
 * Runs the unzip task on a zip built in a temporary folder. The completion override puts the
 * written count into a slot that waitFor polls. The test checks that folders are made, file
 * contents come out whole, an entry naming a parent path is not written outside the target, and a
 * missing zip gives -1.
 */
package com.telberio.common.webzip;

import com.telberio.doctor.HostTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class UnzipTaskTest extends HostTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private long unzip(File zip, File dest) {
        Long[] result = new Long[1];
        new UnzipTask(zip.getPath(), dest.getPath(), true) {
            protected void onUnzipComplete(Long written) {
                result[0] = written;
            }
        }.execute();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void unzipsFoldersAndFilesInsideTheTargetOnly() throws Exception {
        File zip = folder.newFile("pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each file entry holds its own name as bytes, so its size is known: site/a.html is 11
            // bytes and site/css/b.css is 14.
            for (String name : new String[] {"site/", "site/a.html", "site/css/b.css", "../evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        File dest = new File(folder.getRoot(), "out/unzip");
        // Only the two files inside the target count, 11 + 14 = 25, so the 11 bytes of the
        // escaping entry must not be added.
        assertEquals(11 + 14, unzip(zip, dest));
        assertEquals("site/css/b.css", new String(Files.readAllBytes(new File(dest, "site/css/b.css").toPath())));
        assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        // A zip that cannot be opened, here one that does not exist, ends with -1 instead of a
        // byte count.
        assertEquals(-1, unzip(new File(folder.getRoot(), "missing.zip"), dest));
    }
}
