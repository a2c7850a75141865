package blob.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.backup.AuthFileFilter;
import blob.backup.TextZipEntry;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveBuilderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backupOfAFolderRestoresItsFiles() throws Exception {
        File data = temp.newFolder("data");
        write(new File(data, "settings.json"), "{}");
        write(new File(data, "scenes/one.txt"), "scene");
        write(new File(data, ".auth.json"), "secret");
        File zip = new File(temp.getRoot(), "backup.zip");

        ArchiveBuilder builder = new ArchiveBuilder();
        builder.addEntry(new TextZipEntry("v1"), "version.txt");
        builder.addFile(data);
        builder.filter = new AuthFileFilter();
        builder.writeZip(new FileOutputStream(zip));

        File restored = temp.newFolder("restored");
        ArchiveBuilder.unzip(new FileInputStream(zip), restored);
        assertEquals("v1", read(new File(restored, "version.txt")));
        assertEquals("{}", read(new File(restored, "settings.json")));
        assertEquals("scene", read(new File(restored, "scenes/one.txt")));
        assertFalse(new File(restored, ".auth.json").exists());
        assertEquals(new File(data, "settings.json").lastModified() / 2000,
                new File(restored, "settings.json").lastModified() / 2000);
    }

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"../outside.txt", "empty/", "a\\b.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write('x');
                }
            }
        }
        File target = temp.newFolder("out");
        ArchiveBuilder.unzip(new ByteArrayInputStream(bytes.toByteArray()), target);
        assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        assertTrue(new File(target, "empty").isDirectory());
        assertEquals("x", read(new File(target, "a/b.txt")));
    }

    @Test
    public void unzipTakesAFolderEntryAfterItsFiles() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("scenes/one.txt"));
            zip.write('x');
            zip.putNextEntry(new ZipEntry("scenes/"));
        }
        File target = temp.newFolder("out");
        ArchiveBuilder.unzip(new ByteArrayInputStream(bytes.toByteArray()), target);
        assertEquals("x", read(new File(target, "scenes/one.txt")));
    }
}
