package blob.preset3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import blob.settings7.SettingsLoadException;
import blob.settings7.Token;
import blob.storage2.Storage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Restoring saved settings bundles from a storage folder. */
public class SettingsBundleManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Records the text of each file it is asked to read; text "broken" fails the read. */
    private static final class Scope implements PresetSource {
        final int revision;
        final String[] keys;
        final List<String> read = new ArrayList<>();

        Scope(int revision, String... keys) {
            this.revision = revision;
            this.keys = keys;
        }

        @Override public void reset() { }
        @Override public boolean isDirty() { return false; }
        @Override public List<String> getNames() { return null; }
        @Override public String[] getKeys() { return keys; }
        @Override public Token getMetadata() { return null; }
        @Override public int getRevision() { return revision; }
        @Override public void writeTo(File dir) { }

        @Override
        public void readFrom(File file) throws IOException {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.equals("broken")) throw new IOException("bad " + file.getName());
            read.add(text);
        }
    }

    private final GlobalSettings global = new GlobalSettings();
    private final MixerSessionSettings session = new MixerSessionSettings(null);

    private SettingsBundleManager manager(Scope... scopes) {
        SettingsBundleManager manager = new SettingsBundleManager(new Storage(temp.getRoot()), global, session);
        for (Scope scope : scopes) manager.registerScope(scope);
        return manager;
    }

    private File bundle(String name, String file, String text) throws IOException {
        File folder = new File(temp.getRoot(), SettingsBundleManager.folderNameFor(name));
        folder.mkdirs();
        Files.write(new File(folder, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    @Test
    public void reconnectBundleIsRestoredOnceInsteadOfTheDefault() throws Exception {
        Scope layers = new Scope(1, "layers");
        File reconnect = bundle("_reconnect", "layers", "reconnect");
        bundle("default", "layers", "default");

        manager(layers).restoreSettings(null);

        assertEquals(List.of("reconnect"), layers.read);
        assertFalse(reconnect.exists());
    }

    @Test
    public void missingProfileFallsBackToTheDefaultBundle() throws Exception {
        Scope layers = new Scope(1, "layers");
        bundle("default", "layers", "default");
        global.userAppSettings.autosave = false;
        session.defaultProfile.value = "live";

        manager(layers).restoreSettings(null);

        assertEquals(List.of("default"), layers.read);
        assertEquals("default", session.defaultProfile.value);
    }

    @Test(expected = FileNotFoundException.class)
    public void restoringWithNoSavedBundleIsNotFound() throws Exception {
        manager(new Scope(1, "layers")).restoreSettings(null);
    }

    @Test
    public void scopeReadErrorsAreCollectedWhileOtherScopesLoad() throws Exception {
        Scope mixes = new Scope(2, "mixes");
        Scope layers = new Scope(1, "layers.v2", "layers");
        Scope reserved = new Scope(3, "reserved");
        File folder = bundle("show", "mixes", "broken");
        bundle("show", "layers", "show layers");
        bundle("show", "reserved", "reserved");
        SettingsBundleManager manager = manager(mixes, layers, reserved);
        manager.reservedIds.add(3);

        try {
            manager.loadScopes(folder, null, null);
            fail("read error not reported");
        } catch (SettingsLoadException e) {
            assertEquals(1, e.errors.size());
            assertSame(mixes, ((SettingsLoadException.ErrorEntry) e.errors.get(0)).source);
            assertEquals("bad mixes", e.getMessage());
        }
        assertEquals(List.of("show layers"), layers.read);
        assertEquals(List.of(), reserved.read);
    }
}
