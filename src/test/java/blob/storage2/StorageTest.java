package blob.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blob.devson.DevsonObject;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading a saved raw document (.mmp) through Storage.loadFile and RawDocument. */
public class StorageTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File raw(String name, String text) throws IOException {
        File file = temp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void rawDocumentIsConvertedAndSavedAsJsonBesideIt() throws Exception {
        raw("layout.mmp", "# saved layout\n"
                + "name \"Main \\\"A\\\" {mix}\"\n"
                + "page {\n  title = Faders\n  columns 4\n}\n"
                + "page { title Meters }\n"
                + "gain 2.5\n"
                + "mute true\n");
        File json = new File(temp.getRoot(), "layout.json");

        DevsonObject doc = Storage.loadFile(json, ".mmp", obj -> obj.putString("origin", "mmp"));
        assertLayout(doc);
        assertTrue(json.isFile());

        DevsonObject saved = Storage.loadFile(json, ".mmp", obj -> fail("raw file read again"));
        assertLayout(saved);
        assertEquals("mmp", saved.getString("origin", null));
    }

    private static void assertLayout(DevsonObject doc) {
        assertEquals("Main \"A\" {mix}", doc.getString("name", null));
        DevsonObject[] pages = doc.getObjects("page", null);
        assertEquals(2, pages.length);
        assertEquals("Faders", pages[0].getString("title", null));
        assertEquals(4, pages[0].getInt(-1, "columns"));
        assertEquals("Meters", pages[1].getString("title", null));
        assertEquals(2.5f, doc.getFloat(0f, "gain"), 0f);
        assertTrue(doc.getBoolean("mute", false));
    }

    @Test
    public void brokenRawDocumentsFailWithoutWritingJson() throws Exception {
        String[] broken = {"page {\n title A\n", "title A\n}\n", "name \"open\n", "= 3\n"};
        for (int i = 0; i < broken.length; i++) {
            File file = raw("doc" + i + ".mmp", broken[i]);
            try {
                Storage.loadFile(file, ".mmp", obj -> fail("post-processed broken document"));
                fail("no error for: " + broken[i]);
            } catch (IOException expected) {
                assertFalse(expected instanceof FileNotFoundException);
            }
            assertFalse(new File(temp.getRoot(), "doc" + i + ".json").exists());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void missingJsonAndRawFileIsNotFound() throws Exception {
        Storage.loadFile(new File(temp.getRoot(), "gone.json"), ".mmp", obj -> { });
    }
}
