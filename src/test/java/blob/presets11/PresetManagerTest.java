package blob.presets11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.filetree.FileNode;
import blob.storage2.Storage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Importing a preset bundle into the preset folder and finding presets there again. */
public class PresetManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static final String VOX = "{\"meta\":{\"name\":\"Vox\",\"lastModified\":5,\"type\":\"ch\"},"
            + "\"consoleMeta\":{\"model\":\"X32\",\"id\":6},\"scope\":3}";

    @After
    public void forgetInstance() {
        PresetManager.instance = null;
    }

    private File write(File folder, String name, String text) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void importedBundleIsCopiedIntoThePresetFolderAndFound() throws Exception {
        PresetManager manager = PresetManager.getInstance(new Storage(temp.newFolder("data")));
        File bundle = temp.newFolder("unpack");
        write(bundle, "preset_meta_info.json", "{}");
        write(bundle, "vox.json", VOX);

        PresetInfo info = manager.importBundle(bundle);

        assertEquals("Vox", info.name);
        assertEquals("ch", info.label);
        assertEquals("X32", info.model);
        assertEquals(3, info.scope);
        File[] stored = new File(temp.getRoot(), "data/presets").listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().matches("import-\\d+\\.json"));
        // the cleared tree is scanned again, so the import is found at once
        FileNode<PresetInfo> found = manager.findPreset("Vox", "ch");
        assertEquals(stored[0], found.file);
        assertSame(found, manager.findPresetByFile(stored[0].getName(), "ch"));
    }

    @Test
    public void bundlesAndLookupsThatHoldNoPresetGiveNull() throws Exception {
        PresetManager manager = PresetManager.getInstance(new Storage(temp.newFolder("data")));
        File bundle = temp.newFolder("unpack");
        write(bundle, "preset_meta_info.json", "{}");
        assertNull(manager.importBundle(bundle));
        assertNull(manager.importBundle(new File(bundle, "missing")));

        File presets = new File(temp.getRoot(), "data/presets");
        write(presets, "vox.json", VOX);
        // a file is found only under its own label, and only .json names are looked up
        assertNull(manager.findPresetByFile("vox.json", "fx"));
        assertNull(manager.findPresetByFile("vox.txt", "ch"));
        assertEquals("Vox", manager.findPresetByFile("vox.json", "ch").delegate.name);
        // a file without console meta gives no preset
        assertNull(manager.createItem("Old", 0, "ch", new blob.devson.DevsonObject(), null));
    }

    @Test
    public void theInstanceIsKeptForItsStorageAndReplacedForAnother() throws Exception {
        Storage first = new Storage(temp.newFolder("a"));
        PresetManager manager = PresetManager.getInstance(first);
        assertSame(manager, PresetManager.getInstance(new Storage(new File(temp.getRoot(), "a"))));
        PresetManager other = PresetManager.getInstance(new Storage(temp.newFolder("b")));
        assertNotSame(manager, other);
        assertEquals(new File(temp.getRoot(), "b/presets"), ((Storage) other.rootDir).dir);
    }
}
