/*
 * Stores preset bytes as files and also carries two unrelated helpers, all of which read the
 * untyped context field. readBytes and writeBytes use context as the cache directory and find the
 * file through fileFor, so a write and a later read for the same preset meet at one file.
 * setupSession reads context as a Binding, and postToHandler reads it as an Android Handler. Each
 * method casts context to the type it needs, so calling one on an instance built with another kind
 * of object throws ClassCastException.
 */
package blob.cache2;

import android.os.Handler;

import androidx.work.impl.WorkDatabase;

import blob.avantis.PacketDecoder;
import blob.vi.BaseConsole;
import blob.cue.PresetItem;
import blob.cue2.CueList;
import blob.devson.DevsonObject;
import blob.dispatch2.Registry;
import blob.effects15.EffectPage;
import blob.effects15.EffectPageFactory;
import blob.effects16.EffectTypeAdapter;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.net.Binding;
import blob.pref.PrefFactory;
import blob.presets7.PresetEntry;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import blob.tree.TreeNode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class FileCache implements CacheStore {
    public static FileCache instance;

    // Holds a WorkDatabase, a Binding, a cache directory or a Handler, depending on how the instance is used
    public Object context;

    public FileCache(WorkDatabase database) {
        super();
        this.context = database;
    }

    /**
     * Both settings and sessionCaps come from binding.settings. An fx count of zero or less skips
     * the effects block entirely; for fx 3 the factory gets three pages with indexes 0 to 2, each
     * bound to the controller.
     */
    public void setupSession(BaseConsole controller, MixerSessionSettings sessionConfig) {
        Binding binding = (Binding) this.context;
        DevsonObject settings = binding.settings;
        DevsonObject sessionCaps = binding.settings;
        int fxCount = settings.getInt(0, "fx");
        if (fxCount > 0) {
            EffectPageFactory fxManager = new EffectPageFactory();
            fxManager.initEffects(fxCount);
            fxManager.modules = new EffectPage[fxCount];
            for (int i = 0; i < fxCount; i++) {
                fxManager.modules[i] = new EffectPage(fxManager, i, controller);
            }
            controller.effects = fxManager;
            TreeNode fxNode = fxManager.getModel();
            fxNode.key = "fx";
            fxNode.category = 22;
            fxNode.order = 60;
            controller.document.addContainerChild(fxManager, false);
        }
        if (sessionCaps.getBoolean("cues", false)) {
            controller.sends = new CueList(controller);
        }
        PrefFactory settingsManager = controller.prefs;
        Registry registry = controller.registry;
        // The v645 flag adds exactly four mute groups. Each is backed by a boolean preference,
        // false by default, keyed by pairKey with the group index 0 to 3, and registered before
        // the group setting wraps it.
        if (sessionCaps.getBoolean("v645", false)) {
            MuteGroupBase[] muteConfig = new MuteGroupBase[4];
            for (int i2 = 0; i2 < 4; i2++) {
                Slot<Boolean> toggleBinding = settingsManager.createBoolean(EffectTypeAdapter.pairKey(16781228, i2), false);
                registry.register(toggleBinding);
                muteConfig[i2] = new MuteGroupSetting(toggleBinding, i2, sessionConfig);
            }
            controller.setMuteGroups(muteConfig);
        }
    }

    public File fileFor(PresetEntry preset) {
        // For id 7 the name is .av_7_ followed by the slugified preset name and .bin, so two
        // presets with the same id and slug share one file.
        return new File((File) this.context, ".av_" + preset.getId() + "_" + StringUtils.slugify(preset.getName()) + ".bin");
    }

    @Override
    public byte[] readBytes(PresetEntry preset) throws IOException {
        File file = fileFor(preset);
        if (!file.exists()) {
            throw new FileNotFoundException("File not found");
        }

        // readFully throws EOFException if the file yields fewer bytes than the length reported
        // here.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream stream = new FileInputStream(file)) {
            new DataInputStream(stream).readFully(data);
        }
        return data;
    }

    @Override
    public void writeBytes(PacketDecoder data, PresetItem preset) throws IOException {
        File file = fileFor(preset);
        byte[] bytesToWrite = data.data;

        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytesToWrite);
        }
    }

    public void postToHandler(Runnable r) {
        ((Handler) this.context).post(r);
    }

    public FileCache(Object context) {
        this.context = context;
    }

    public FileCache() {}
}
