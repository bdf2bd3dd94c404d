// Part of the stand-in for the app's server (stubs/server, see StubServer).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the page folders under stubs/server/pages into the web bundles the app downloads (WebZipType): each zip
 * holds its folder at the top ("lastFigures/lastFigures.html"), so it unzips to the paths the app opens.
 */
final class WebBundles {
    /** A bundle: the zip bytes, their md5 and the zip's file name. */
    static final class Bundle {
        final String fileName;
        final byte[] zip;
        final String md5;

        Bundle(String fileName, byte[] zip) {
            this.fileName = fileName;
            this.zip = zip;
            this.md5 = md5(zip);
        }
    }

    /** Fixed entry time, so the same pages always give the same zip and md5. */
    private static final long ENTRY_TIME = 1798761600000L; // 2027-01-01 00:00 UTC

    private WebBundles() {
    }

    static Bundle build(Path pagesDir, String folder, String fileName) {
        Path root = pagesDir.resolve(folder);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException("web pages missing: " + root.toAbsolutePath(), e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            List<String> dirs = new ArrayList<>();
            for (Path file : files) {
                String name = pagesDir.relativize(file).toString().replace('\\', '/');
                String dir = name.substring(0, name.lastIndexOf('/') + 1);
                if (!dirs.contains(dir)) {
                    dirs.add(dir);
                    ZipEntry dirEntry = new ZipEntry(dir);
                    dirEntry.setTime(ENTRY_TIME);
                    zip.putNextEntry(dirEntry);
                    zip.closeEntry();
                }
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Bundle(fileName, out.toByteArray());
    }

    /** A zip with one text entry, standing in for an installable package. */
    static byte[] textZip(String entryName, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(entryName);
            entry.setTime(ENTRY_TIME);
            zip.putNextEntry(entry);
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
