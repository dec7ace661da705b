/*
 * Tests DownLoadAndDecZip.unzip on archives built in a JUnit temporary folder. A normal archive
 * must be extracted under the target folder with its entry paths kept, subfolders included. An
 * archive whose entry path climbs out of the target must make unzip throw IOException, and the
 * file must not be written outside.
 */
package com.mellania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownLoadAndDecZipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and UTF-8 content; the file is always named m.zip, and
     * TemporaryFolder.newFile throws if it already exists, so each test can call this once.
     */
    private File zip(String... namesAndContents) throws IOException {
        File zip = tmp.newFile("m.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndContents[i]));
            out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void unzipWritesEveryEntryUnderTheTargetFolder() throws Exception {
        File zip = zip("model.json", "{}", "tex/a.txt", "A");
        File target = new File(tmp.getRoot(), "model");

        DownLoadAndDecZip.unzip(zip, target);

        assertEquals("{}", new String(Files.readAllBytes(new File(target, "model.json").toPath()), StandardCharsets.UTF_8));
        // The archive has no directory entry for tex, so unzip is expected to create that folder
        // itself.
        assertEquals("A", new String(Files.readAllBytes(new File(target, "tex/a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entryLeavingTheTargetFolderFailsTheUnzip() throws Exception {
        File zip = zip("../evil.txt", "x");
        File target = new File(tmp.getRoot(), "model");
        try {
            DownLoadAndDecZip.unzip(zip, target);
            fail("expected IOException");
        } catch (IOException expected) {
            // "../evil.txt" under the target would resolve to evil.txt in the temporary root,
            // which must not exist.
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }
}
