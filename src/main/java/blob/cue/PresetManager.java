/*
 * Holds avantis, dLive and scene preset lists and sends a chosen preset's bytes to a channel.
 * listPresets fills the avantis and dLive lists from index files on demand. PresetHeaderParser,
 * routed on the host scheduler, appends entries for header messages and stores their bytes in the
 * file store. applyPreset dispatches on an entry's type: types 0 and 2 are decoded and applied to
 * the channel's effect module, while type 1 is sent as raw bytes through the channel's dynamics
 * writer.
 */
package blob.cue;

import blob.singleton.Singleton;
import blob.pref.NoValue;
import blob.cache2.CacheStore;
import blob.codes.MessageCodes;
import blob.avantis.PacketDecoder;
import blob.dungeon.state.DungeonStateView;
import blob.filterchain.CompressorModel;
import blob.fxchain.MultiSlotModule;
import blob.items.ThemeSupport;
import blob.presets13.Preset;
import blob.mixsession.MixerBase;
import blob.ahnet2.AhnetNodeBuilder;
import blob.observable.ObservableList;
import blob.pincode.ByteStream;
import blob.presets7.CueHandler;
import blob.presets7.PresetEntry;
import blob.value.TypedValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Singleton("presets")
public class PresetManager implements CueHandler
{
    private static final int KIND_AVANTIS = 0;
    private static final int KIND_SCENE = 1;
    private static final int KIND_DLIVE = 2;
    private static final String AVANTIS_DIR = "presets/avantis";
    private static final String AVANTIS_FILE = "fx.json";
    private static final String TAG = "PresetManager";
    /**
     * Besides what listPresets loads, avantis also receives header entries coded 0x0501, dLive
     * those coded 0x0E07 and scenes those coded 0x0201.
     */
    private final List<Preset> avantisPresets = new ArrayList<>();
    private final List<Preset> dlivePresets = new ArrayList<>();
    private final List<Preset> scenePresets = new ArrayList<>();
    private boolean bundledLoaded;
    private final CacheStore fileStore;
    private final MixerBase<?> host;
    public PresetManager(final AhnetNodeBuilder<?> builder, final MixerBase<?> host, final CacheStore fileStore)
    {
        this.fileStore = fileStore;
        this.host = host;
        
        DungeonStateView stateView = builder.createMainNode();
        PresetHeaderParser headerParser = new PresetHeaderParser(stateView.describe(259));
        host.scheduler.route(1, headerParser);
    }
    
    @Override public final void renamePreset(final int bank, final int index, final String label)
    {
        
    }
    
    /**
     * Sends the entry's stored bytes unchanged through the MessageCodes writer of the channel's
     * dynamics engine. A read failure, a channel without that engine, or a host on its default
     * engine sends nothing. The read happens before these checks.
     */
    private void applyFile(final PresetEntry preset, final int channel)
    {
        byte[] payload;
        try
        {
            payload = fileStore.readBytes(preset);
        }
        catch (IOException e)
        {
            return;
        }
        
        CompressorModel engine = (CompressorModel) host.channels[channel].rawDynamics;
        if (engine != null)
        {
            MessageCodes writer = (MessageCodes) engine.context;
            if (! host.isDefaultEngine())
            {
                writer.sendMessage(payload, host.scheduler);
            }
        }
    }
    
    public final byte[] readPresetBytes(final blob.preset5.PresetEntry fxSetup) throws IOException
    {
        return ThemeSupport.readFileBytes(fxSetup);
    }
    
    /**
     * Applies the first avantis entry whose bank equals slot, and no match does nothing; header
     * entries take their bank from the type byte of their data.
     */
    @Override public final void recallPreset(final int channel, final int slot)
    {
        for (final PresetEntry entry : avantisPresets)
        {
            if (entry.getBank() == slot)
            {
                applyPreset(entry, channel);
                break;
            }
        }
    }
    
    @Override public final void deletePreset(final PresetEntry bundle)
    {
    
    }
    
    /**
     * Entries of the preset5 PresetEntry type are read through ThemeSupport, others from the file
     * store. The bytes are decoded with PacketDecoder and applied to the channel's
     * MultiSlotModule, and a read failure skips the apply.
     */
    private void sendPreset(final PresetEntry setup, final int channel)
    {
        byte[] bytes = null;
        try
        {
            if (setup instanceof blob.preset5.PresetEntry)
            {
                bytes = ThemeSupport.readFileBytes((blob.preset5.PresetEntry) setup);
            }
            else
            {
                bytes = fileStore.readBytes(setup);
            }
            
            MultiSlotModule processor = (MultiSlotModule) host.effects.modules[channel];
            processor.applyState(PacketDecoder.decode(bytes));
        }
        catch (IOException e)
        {
    
        }
    }
    
    /**
     * Returns a new empty list on each call, not any of the stored lists.
     */
    @Override public final ObservableList<PresetEntry> getPresets()
    {
        return new ObservableList<>();
    }
    
    public final CueHandler createPresetSource()
    {
        return new PresetSource(this);
    }
    
    /**
     * Types other than 0, 1 and 2 are ignored.
     */
    @Override public final void applyPreset(final PresetEntry preset, final int channel)
    {
        int type = preset.getType();
        if (type == KIND_AVANTIS || type == KIND_DLIVE)
        {
            sendPreset(preset, channel);
        }
        else if (type == KIND_SCENE)
        {
            applyFile(preset, channel);
        }
    }
    
    @Override public final void movePreset(final PresetEntry preset, final int offset)
    {
    
    }
    
    @Override public final int getMaxPresets()
    {
        return 0;
    }
    
    /**
     * Sends the first scene entry whose bank equals sceneIndex as raw bytes; no match sends
     * nothing.
     */
    public final void applyScenePreset(final int channel, final int sceneIndex)
    {
        for (final Preset entry : scenePresets)
        {
            if (entry.getBank() == sceneIndex)
            {
                applyFile(entry, channel);
                break;
            }
        }
    }
    
    /**
     * Reads a header message as a 20-byte ASCII name, a 16-bit code, a 16-bit length and then that
     * many data bytes.
     */
    public final class PresetHeaderParser extends NoValue
    {
        public PresetHeaderParser(final String key)
        {
            super(key);
        }
        
        @Override public final void assign(final TypedValue response)
        {
            final byte[] payload = (byte[]) response.value;
            
            PacketDecoder decoder = new PacketDecoder();
            final ByteStream stream = new ByteStream(payload);
            decoder.name = stream.readFixedString(0x20 - 0xC, StandardCharsets.US_ASCII);
            decoder.count = stream.readUnsignedShort();
            int len = stream.readUnsignedShort();
            
            // Unlisted codes leave data and type unset, and the second switch adds nothing for
            // them. Code 0x0102 is parsed but never added.
            switch (decoder.count)
            {
                // The type byte sits at offset 1 for codes 0x0102 and 0x0201 and at offset 3 for
                // 0x0501 and 0x0E07, so data must be at least 2 or 4 bytes long.
                case 0x0102:
                {
                    decoder.data = stream.readBytes(len);
                    decoder.type = decoder.data[1];
                }
                break;
                
                // Scenes
                case 0x0201:
                {
                    decoder.data = stream.readBytes(len);
                    decoder.type = decoder.data[1];
                }
                break;
                
                // FX
                case 0x0501:
                {
                    decoder.data = stream.readBytes(len);
                    decoder.type = decoder.data[3];
                }
                break;
                
                case 0x0E07:
                {
                    decoder.data = stream.readBytes(len);
                    decoder.type = decoder.data[3];
                }
                break;
            }
            
            // The kind stored with each entry later decides how applyPreset sends it.
            switch (decoder.count)
            {
                // FX
                case 0x0501:
                {
                    addHeaderEntry(decoder, getAvantisPresets(PresetManager.this), KIND_AVANTIS);
                    break;
                }
                
                case 0x0E07:
                {
                    addHeaderEntry(decoder, getDlivePresets(PresetManager.this), KIND_DLIVE);
                    break;
                }
                
                // Scenes
                case 0x0201:
                {
                    addHeaderEntry(decoder, getScenePresets(PresetManager.this), KIND_SCENE);
                    break;
                }
            }
        }
    }
    
    /**
     * These getters return the live lists, so the parser's additions land in the stored lists.
     */
    public static List<Preset> getAvantisPresets(PresetManager item)
    {
        return item.avantisPresets;
    }
    
    public static List<Preset> getDlivePresets(PresetManager item)
    {
        return item.dlivePresets;
    }
    
    public static List<Preset> getScenePresets(PresetManager item)
    {
        return item.scenePresets;
    }
    
    @Override public final Iterable<? extends PresetEntry> listPresets(final int channel)
    {
        // Bundled lists load on each call until the avantis load succeeds. A failure of it leaves
        // them unloaded, so a later call tries again. If the avantis load throws, dLive is not loaded
        // in that call.
        if (! bundledLoaded)
        {
            try
            {
                ThemeSupport.loadIndex(AVANTIS_DIR, AVANTIS_FILE, KIND_AVANTIS, avantisPresets);
                bundledLoaded = true;
                ThemeSupport.loadIndex("presets/dlive", "ufx.json", KIND_DLIVE, dlivePresets);
            }
            catch (IOException e)
            {
            
            }
        }
        // The argument is compared with the kind constants: 1 gives scenes, 2 gives dLive, and any
        // other value such as 0 or 5 gives avantis.
        if (channel == KIND_SCENE) return scenePresets;
        if (channel == KIND_DLIVE) return dlivePresets;
        return avantisPresets;
    }
    
    public final void loadPresetList(final String dir, final String file, final int index, final List list) throws IOException
    {
        ThemeSupport.loadIndex(dir, file, index, list);
    }
    
    /**
     * The new entry's bank is decoder.type and its slot is its list position. It is added even if
     * writing its bytes fails, and a later read of it is then skipped.
     */
    public final void addHeaderEntry(final PacketDecoder decoder, final List<Preset> items, final int category)
    {
        // The slot is the list size before adding, so the first entry gets 0 and the next 1.
        final PresetItem preset = new PresetItem(items.size(), decoder.type, category, decoder.name);
        try
        {
            fileStore.writeBytes(decoder, preset);
        }
        catch (IOException e)
        {
        
        }
        items.add(preset);
    }
    
    /**
     * Applies the first dLive entry whose bank matches in the same way as any type 2 preset; no
     * match does nothing.
     */
    public final void sendDlivePreset(final int channel, final int bank)
    {
        for (Preset preset : dlivePresets)
        {
            if (preset.getBank() == bank)
            {
                sendPreset(preset, channel);
                break;
            }
        }
    }
}
