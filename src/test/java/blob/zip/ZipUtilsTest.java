package blob.zip;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void acceptedFilesAreZippedUnderThePrefix() throws Exception {
        File dir = temp.newFolder("presets");
        Files.write(new File(dir, "a.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b.json").toPath(), "[1]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "c.tmp").toPath(), "x".getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipUtils.zipDirectory(dir, out, "backup/", (folder, name) -> name.endsWith(".json"));

        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("{backup/a.json={}, backup/sub/b.json=[1]}", entries.toString());
    }
}
