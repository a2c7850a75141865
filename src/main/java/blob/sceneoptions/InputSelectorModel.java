/*
 * Exposes an integer option mask as a tree of named checkboxes and as a list of per-channel flags.
 * selection holds the mask, and each checkbox reads and writes one bit of it. Any change that
 * carries a non-null token is sent to the console as four bytes. The constructor also builds one
 * boolean slot for each channel without sidechain support, and getBindings returns these.
 */
package blob.sceneoptions;

import blob.binding4.BitFlagProperty;
import blob.effects.quad.BusEffect;
import blob.mixer20.BaseChannel;
import blob.console2.ConsoleSession;
import blob.channel.ParamFactory;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.dispatch2.Registry;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.storage.StorageProvider;
import blob.storage.TrackBinding;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class InputSelectorModel implements StorageProvider, Callback {
    public final ConsoleSession console;
    /**
     * The mask starts at 0, so no option bit is set until a value arrives.
     */
    public final ValueHolder<Integer> selection;
    public final ArrayList<TrackBinding> entries = new ArrayList<>();

    public InputSelectorModel(ConsoleSession console) {
        this.console = console;
        this.selection = new ValueHolder<>(0);
        // The model listens to its own selection, so writes made through the checkboxes come back
        // through onValueChanged.
        this.selection.addListener(this);
        Registry registry = console.registry;
        ProcessorModule[] channels = console.channels;
        for (int i = 0; i < channels.length; i++) {
            ProcessorModule channelProcessor = channels[i];
            // Channels that report sidechain support get no entry. Entries can therefore be
            // shorter than channels, and they keep the channel array's order.
            if (channelProcessor.supportsSidechain()) continue;
            int idx = channelProcessor.channelState.index;
            // Each flag is a boolean pref, default false, keyed by the channel's own index; index
            // 3 gives "59/6/3".
            Slot<Boolean> slot = console.dataSource.booleanPref("59/6/" + idx, false);
            registry.put(slot);
            entries.add(new TrackBinding(channelProcessor, slot));
        }
    }

    @Override
    public void onValueChanged(Object value, Object token) {
        Integer selected = (Integer) value;
        // A null token ends the call without sending, so only changes that carry a token reach the
        // console.
        if (token == null) return;
        ByteActionDto action = new ByteActionDto();
        int v = selected;
        // selection mask as four little-endian bytes
        byte[] data = new byte[4];
        // For example, "Preamps" plus input "Names" gives 0x1002, which is sent as the bytes 02 10
        // 00 00.
        data[0] = (byte)(v & 0xFF);
        data[1] = (byte)((v >> 8) & 0xFF);
        data[2] = (byte)((v >> 16) & 0xFF);
        data[3] = (byte)((v >> 24) & 0xFF);
        action.data = data;
        console.registry.dispatch(action, "sgf");
    }

    @Override
    public StorageManager[] getStorages() {
        // console.model must be a BusEffect. Its stGroup and stMatrix counts decide whether the
        // group and matrix options are listed.
        BusEffect board = (BusEffect) console.model;
        StorageManager base = new StorageManager("Inputs / FX");
        // Bits 0 through 26 are each used by exactly one option across all managers, so every box
        // toggles an independent bit.
        base.addEntry(new NamedFlag("Input patch", new BitFlagProperty(0x1, this.selection)));
        base.addEntry(new NamedFlag("Preamps", new BitFlagProperty(0x2, this.selection)));
        base.addEntry(new NamedFlag("FX patch", new BitFlagProperty(0x4, this.selection)));
        base.addEntry(new NamedFlag("Names", new BitFlagProperty(0x1000, this.selection)));
        base.addEntry(new NamedFlag("Faders/Pan", new BitFlagProperty(0x2000, this.selection)));

        // ParamFactory.addChild is given the parent, a flag and a title, and it returns the
        // manager that the following entries are added to.
        StorageManager mutesGs = ParamFactory.addChild(base, new NamedFlag("Mutes", new BitFlagProperty(0x4000, this.selection)), "Processing");
        mutesGs.addEntry(new NamedFlag("CH / ST", new BitFlagProperty(0x20, this.selection)));

        BaseChannel stereoGroup = board.stGroup;
        BaseChannel stereoMatrix = board.stMatrix;
        // When a count is 0 the option is not listed, but its bit in selection is left as it is.
        if (stereoGroup.count > 0) {
            mutesGs.addEntry(new NamedFlag("Group", new BitFlagProperty(0x40, this.selection)));
        }
        mutesGs.addEntry(new NamedFlag("FX params", new BitFlagProperty(0x80, this.selection)));
        mutesGs.addEntry(new NamedFlag("Mix", new BitFlagProperty(0x100, this.selection)));
        mutesGs.addEntry(new NamedFlag("LR", new BitFlagProperty(0x200, this.selection)));
        if (stereoMatrix.count > 0) {
            mutesGs.addEntry(new NamedFlag("Matrix", new BitFlagProperty(0x400, this.selection)));
        }

        StorageManager outs = new StorageManager("Outputs");
        outs.addEntry(new NamedFlag("Output patch", new BitFlagProperty(0x8, this.selection)));
        outs.addEntry(new NamedFlag("Names", new BitFlagProperty(0x8000, this.selection)));
        outs.addEntry(new NamedFlag("Faders/Pan", new BitFlagProperty(0x10000, this.selection)));

        StorageManager mutesDcas = ParamFactory.addChild(outs, new NamedFlag("Mutes", new BitFlagProperty(0x20000, this.selection)), "Routing");
        if (stereoGroup.count > 0) {
            mutesDcas.addEntry(new NamedFlag("Audio groups", new BitFlagProperty(0x80000, this.selection)));
        }
        mutesDcas.addEntry(new NamedFlag("Mix sends", new BitFlagProperty(0x100000, this.selection)));
        mutesDcas.addEntry(new NamedFlag("FX sends", new BitFlagProperty(0x200000, this.selection)));
        if (stereoMatrix.count > 0) {
            mutesDcas.addEntry(new NamedFlag("Matrix sends", new BitFlagProperty(0x400000, this.selection)));
        }

        StorageManager misc = ParamFactory.addChild(mutesDcas, new NamedFlag("Mute/DCA", new BitFlagProperty(0x800000, this.selection)), "Mute / DCA");
        StorageManager ui = ParamFactory.addChild(misc, new NamedFlag("Group masters", new BitFlagProperty(0x1000000, this.selection)), "UI");
        if (stereoGroup.count > 0) {
            ui.addEntry(new NamedFlag("Group Mode", new BitFlagProperty(0x4000000, this.selection)));
        }

        ui.addEntry(new NamedFlag("AMM", new BitFlagProperty(0x2000000, this.selection)));
        ui.addEntry(new NamedFlag("Custom layer", new BitFlagProperty(0x10, this.selection)));
        ui.addEntry(new NamedFlag("Soft keys", new BitFlagProperty(0x800, this.selection)));
        ui.addEntry(new NamedFlag("Talkback", new BitFlagProperty(0x40000, this.selection)));
        // The managers are returned in creation order.
        return new StorageManager[]{base, mutesGs, outs, mutesDcas, misc, ui};
    }

    @Override
    public TrackBinding[] getBindings() {
        // A new array is built on each call, in constructor order.
        return entries.toArray(new TrackBinding[0]);
    }
}
