package blob.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blob.css.Stylesheet;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.host.LauncherDelegate;
import blob.notify.MixService;
import blob.presets11.EmptyBundleWriter;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.theme.ThemeStore;
import blob.theme.ThemeZipEntry;
import blob.theme2.ThemeRecord;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Importing a shared bundle in the running app: the marker file picks the kind, and a theme bundle
 * becomes a new css theme in the app's theme folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsImporterTest {

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Test
    public void sharedThemeBundleIsImportedAsANewTheme() throws Exception {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherDelegate host = (LauncherDelegate) launcher.application;
        MixService hub = host.config;
        Storage storage = (Storage) hub.tempFiles.storage;
        ThemeStore themes = new ThemeStore(storage);

        // a saved user theme, shared the way the theme browser packs it
        Stylesheet sheet = new Stylesheet();
        sheet.rules.add(new Stylesheet.Rule("fader"));
        FileNode<ThemeRecord> saved = themes.saveNewTheme(sheet, "Stage Blue", null);
        DevsonObject json = new DevsonObject();
        themes.writeMeta(saved.delegate, json);
        json.putString("css", new String(Files.readAllBytes(saved.file.toPath()), "UTF-8"));
        assertTrue(saved.file.delete());
        ArchiveBuilder builder = new ArchiveBuilder();
        builder.addEntry(new ThemeZipEntry(json), "theme.json");
        builder.addEntry(new EmptyBundleWriter(), "theme_meta_info.json");
        File zip = File.createTempFile("theme", ".msz");
        builder.writeZip(new FileOutputStream(zip));

        new SettingsImporter(host.renderer.loader, hub).unpackStream(new FileInputStream(zip), null);

        File[] imported = ((Storage) themes.rootDir).dir.listFiles();
        assertEquals(1, imported.length);
        assertTrue(imported[0].getName().matches("import-\\d+\\.css"));
        ThemeRecord record = themes.loadFile(imported[0]);
        assertEquals("Stage Blue", record.name);
        assertEquals("default.css", record.content);
    }
}
