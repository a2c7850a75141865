/*
 * Loads three preset indexes (effects, compressor and user) from one directory and applies a
 * chosen preset to a mixer slot. listPresets fills the three lists lazily through
 * ThemeSupport.loadIndex. findPreset picks an entry by slot and by the stored preset version. The
 * recall and load methods pass that entry to applyPreset, which reads its bytes and routes them by
 * type: effect and user presets are decoded and pushed to the effects rack, and compressor presets
 * go as raw data through a channel's dynamics. Rename, delete and move do nothing, getPresets
 * returns a new empty list, and getMaxPresets reports 0.
 */
package blob.preset5;

import blob.ahnet2.AhnetNodeBuilder;
import blob.singleton.Singleton;
import blob.avantis.PacketDecoder;
import blob.codes.MessageCodes;
import blob.filterchain.CompressorModel;
import blob.fxchain.MultiSlotModule;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.observable.ObservableList;
import blob.presets7.CueHandler;
import blob.presets7.CueHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Singleton("presets")
public class PresetManager implements CueHandler {
    public static final String PRESET_DIR = "presets/dlive";
    public static final String FX_FILE = "fx.json";
    public static final String UFX_FILE = "ufx.json";
    public static final String COMP_FILE = "comp.json";
    /**
     * These type codes are passed to loadIndex and are read back from PresetEntry.type; they
     * choose both the list listPresets returns and the path applyPreset takes.
     */
    private static final int TYPE_FX = 0;
    private static final int TYPE_COMP = 1;
    private static final int TYPE_USER = 2;
    private static final String TAG = "PresetManager";

    /**
     * These are cached indexes, one per type. They are filled together on the first listPresets
     * call and emptied together if any load fails.
     */
    private final List<PresetEntry> fxPresets = new ArrayList<>();
    private final List<PresetEntry> userPresets = new ArrayList<>();
    private final List<PresetEntry> compPresets = new ArrayList<>();
    private final MixerBase<?> host;
    private final int pvId;

    public PresetManager(AhnetNodeBuilder<?> routingConfig, MixerBase<?> host) {
        this.host = host;
        // The preset version is read once from the host settings under "pv"; findPreset prefers
        // entries whose version equals it.
        this.pvId = host.context.settings.getInt(0, "pv");
    }

    /**
     * Compressor preset bytes are sent only when the host is not on its default engine; otherwise
     * they are dropped without error. fxSlot indexes host.channels, so a slot out of range throws.
     */
    private void applyData(byte[] data, int fxSlot) {
        MixerBase<?> host = this.host;
        // The channel's rawDynamics must be a CompressorModel whose context is a MessageCodes, or
        // this cast throws ClassCastException.
        MessageCodes codes = (MessageCodes) ((CompressorModel) host.channels[fxSlot].rawDynamics).context;
        if (!host.isDefaultEngine()) {
            codes.sendMessage(data, this.host.scheduler);
        }
    }

    /**
     * fxSlot indexes host.effects.modules, and that module must be a MultiSlotModule.
     */
    private void sendToRack(PacketDecoder.DecodedPacket packet, int fxSlot){
        ((MultiSlotModule) host.effects.modules[fxSlot]).applyState(packet);
    }

    @Override // blob.presets7.CueHandler
    public final void applyPreset(blob.presets7.PresetEntry item, int fxSlot) throws IOException {
        // Only items built as PresetEntry can be applied; any other preset fails this cast.
        PresetEntry entry = (PresetEntry) item;
        // An IOException from reading the stored bytes reaches the caller before any type check.
        byte[] data = ThemeSupport.readData(entry);
        int type = entry.type;
        // TYPE_FX and TYPE_USER share the rack path; TYPE_COMP takes the
        // byte path.
        if (type == TYPE_FX || type == TYPE_USER) {
            sendToRack(PacketDecoder.decode(data), fxSlot);
        } else if (type == TYPE_COMP) {
            applyData(data, fxSlot);
        } else {
            // A type code outside the three known codes ends here with no data sent.
            throw new IOException("Unknown preset type: " + entry.type);
        }
    }

    @Override // blob.presets7.CueHandler
    public final void renamePreset(int type, int bank, String name) {
    }

    @Override // blob.presets7.CueHandler
    public final void deletePreset(blob.presets7.PresetEntry presetItem) {
    }

    @Override // blob.presets7.CueHandler
    public final ObservableList<blob.presets7.PresetEntry> getPresets() {
        return new ObservableList<>();
    }

    @Override // blob.presets7.CueHandler
    public final void movePreset(blob.presets7.PresetEntry presetItem, int i) {
    }

    @Override // blob.presets7.CueHandler
    public final int getMaxPresets() {
        return 0;
    }

    /**
     * Looks up a compressor preset at this position and applies it to fxSlot; if no entry has that
     * slot, nothing happens.
     */
    public final void loadCompPreset(int fxSlot, int position) throws IOException {
        blob.presets7.PresetEntry entry = findPreset(TYPE_COMP, position);
        if (entry != null) {
            applyPreset(entry, fxSlot);
        }
    }

    public final byte[] readPresetBytes(PresetEntry entry) throws IOException {
        return ThemeSupport.readData(entry);
    }

    public final void loadPresetList(String directory, String fileName, int type, List target) throws IOException {
        ThemeSupport.loadIndex(directory, fileName, type, target);
    }

    /**
     * Same lookup as loadCompPreset, but in the user list.
     */
    public final void loadUserPreset(int fxSlot, int position) throws IOException {
        blob.presets7.PresetEntry entry = findPreset(TYPE_USER, position);
        if (entry != null) {
            applyPreset(entry, fxSlot);
        }
    }

    @Override // blob.presets7.CueHandler
    public final void recallPreset(int fxSlot, int position) throws IOException {
        // Same lookup, in the effects list.
        blob.presets7.PresetEntry entry = findPreset(TYPE_FX, position);
        if (entry != null) {
            applyPreset(entry, fxSlot);
        }
    }

    @Override // blob.presets7.CueHandler
    public final Iterable<PresetEntry> listPresets(int type) {
        // Loading depends only on fxPresets being empty. An IOException is swallowed and all three
        // lists are emptied, so the next call reads them again.
        if (fxPresets.isEmpty()) {
            try {
                ThemeSupport.loadIndex(PRESET_DIR, FX_FILE, TYPE_FX, fxPresets);
                ThemeSupport.loadIndex(PRESET_DIR, COMP_FILE, TYPE_COMP, compPresets);
                ThemeSupport.loadIndex(PRESET_DIR, UFX_FILE, TYPE_USER, userPresets);
            } catch (IOException ignored) {
                fxPresets.clear();
                compPresets.clear();
                userPresets.clear();
            }
        }
        if (type == TYPE_USER) {
            return userPresets;
        }
        // Any type other than TYPE_USER or TYPE_COMP, unknown codes included, gets the effects
        // list.
        return type == TYPE_COMP ? compPresets : fxPresets;
    }

    /**
     * Returns null when no entry has this slot. A version match counts only from the second match
     * on. With pvId 3 and matches of versions 3 then 3, the second entry is returned. With
     * versions 1 then 3, the second is returned. With versions 3 then 1, the first is returned as
     * the fallback.
     */
    public final blob.presets7.PresetEntry findPreset(int type, int position) {
        Iterable<PresetEntry> presets = listPresets(type);
        PresetEntry found = null;
        // The first match is the fallback; a later match for the stored preset version wins.
        for (PresetEntry entry : presets) {
            if (entry.slot == position) {
                if (found == null) {
                    found = entry;
                } else if (entry.version == pvId) {
                    return entry;
                }
            }
        }
        return found;
    }

    /**
     * The wrapper forwards every call here but reports 2 from getMaxPresets.
     */
    public final CueHandler asAlternateView() {
        return new PresetDelegateType2(this);
    }

    /**
     * Forwards each CueHandler call to delegate. getMaxPresets is the only method that is not
     * final, so subclasses can change it.
     */
    public static class PresetDelegate implements CueHandler {
        public final CueHandler delegate;

        public PresetDelegate(CueHandler delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void applyPreset(blob.presets7.PresetEntry presetItem, int i) throws IOException {
            this.delegate.applyPreset(presetItem, i);
        }

        @Override
        public final void renamePreset(int fxSlot, int position, String presetName) {
            this.delegate.renamePreset(fxSlot, position, presetName);
        }

        @Override
        public final void recallPreset(int fxSlot, int position) throws IOException {
            this.delegate.recallPreset(fxSlot, position);
        }

        @Override
        public final Iterable<? extends blob.presets7.PresetEntry> listPresets(int type) {
            return this.delegate.listPresets(type);
        }

        @Override // blob.presets7.CueHandler
        public final void deletePreset(blob.presets7.PresetEntry type) {
            this.delegate.deletePreset(type);
        }

        @Override // blob.presets7.CueHandler
        public final ObservableList<blob.presets7.PresetEntry> getPresets() {
            return this.delegate.getPresets();
        }

        @Override
        public final void movePreset(blob.presets7.PresetEntry type, int i) {
            this.delegate.movePreset(type, i);
        }

        @Override
        public int getMaxPresets() {
            return this.delegate.getMaxPresets();
        }
    }
}
