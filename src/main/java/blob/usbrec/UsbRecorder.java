/*
 * Adapts a mixer's USB recorder to TransportSource. It listens to the "70/10" IntParam and maps
 * its value into routeCommand, which is handed to a TransportController together with this object.
 * Incoming transport commands reach setVolume and leave as "dsp" KeyDto messages for key 70/27.
 * Only stop, record, position, level and send return slots; most other signals return null. File
 * entries live in an ObservableList, updated by index through merge and updateFile, and seeded
 * with two placeholders on the default engine.
 */
package blob.usbrec;

import blob.effects16.EffectTypeAdapter;
import blob.singleton.Singleton;
import blob.binding4.ArithmeticBinding;
import blob.observable.ObservableList;
import blob.usbplayer4.UsbFileEntry;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param2.IntParam;
import blob.netheader.NetHeaderBase;
import blob.handlers.RoutingTargets;
import blob.send.ChannelSend;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.SignalGroup;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("stUsbRec")
public class UsbRecorder implements Combinable, TransportSource, Callback<Integer> {
    private static final String TAG = "UsbRec";

    // Values of channelLink handled by onValueChanged()
    public static final int ACTION_STOP = 4;
    public static final int ACTION_PLAY = 5;
    public static final int ACTION_RECORD = 6;
    /**
     * Value 7 has no case in onValueChanged, so it maps to -1 like any unlisted value.
     */
    public static final int ACTION_PAUSE = 7;

    // Values sent by sendDsp()
    public static final int MODE_C = 2;
    public static final int MODE_B = 3;
    public static final int MODE_A = 4;

    /**
     * Shares value 2 with MODE_C; setVolume sends it for command 0.
     */
    public static final int STATE_IDLE = 2;

    public final Slot<Integer> channelLink; // 70/10

    public final Slot<Integer> currentTrack;
    public final Slot<Integer> trackOut;
    // Sum of currentTrack and trackOut
    public final Slot<Integer> routeOut;
    /**
     * Both button slots start with a new ButtonState and are exposed through stopSignal() and
     * recordSignal().
     */
    private final Slot<ButtonState> stopSignal;
    private final Slot<ButtonState> routingOut;
    /**
     * Written only by onValueChanged; the TransportController receives this same slot.
     */
    private final Slot<Integer> routeCommand;

    public final ObservableList<UsbFileEntry> files = new ObservableList<>();

    /**
     * Used only in sendDsp, for its scheduler.
     */
    private final MixerBase<?> fileSource;

    @Override
    public final Slot<String> titleSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> loopSignal() {
        return null;
    }

    @Override
    public final Slot<Integer> modeSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> fastForwardSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> stopSignal() {
        return stopSignal;
    }

    @Override
    public final Slot<ButtonState> recordSignal() {
        return routingOut;
    }

    @Override
    public final void setSelection(int index) {
    }

    @Override
    public final Slot<Integer> positionSignal() {
        return trackOut;
    }

    @Override
    public final Slot<ButtonState> rewindSignal() {
        return null;
    }

    @Override
    public final Slot nameSignal() {
        return null;
    }


    @Override
    public final Slot artistSignal() {
        return null;
    }

    // Sends the 70/27 key with the given value using the "dsp" command
    private void sendDsp(int sel) {
        KeyDto key = new KeyDto();
        // For example, sel 4 yields the ints 70, 27, 4, 0, 0 as the key.
        key.key = NetHeaderBase.formatInts(70, 27, sel, 0, 0);
        fileSource.scheduler.dispatch(key, "dsp");
    }

    @Override
    public final Indexed merge(Indexed a1) {
        // Any Indexed that is not a UsbFileEntry throws ClassCastException here; the same entry
        // object is returned.
        UsbFileEntry entry = (UsbFileEntry) a1;
        updateFile(entry);
        return entry;
    }

    public UsbRecorder(MixerBase<?> mixer) {
        // One boxed zero is the starting value of three holders.
        Integer zero = 0;
        this.currentTrack = new ValueHolder<>(zero);
        this.trackOut = new ValueHolder<>(zero);
        this.stopSignal = new ValueHolder<>(new ButtonState());
        this.routingOut = new ValueHolder<>(new ButtonState());
        this.routeCommand = new ValueHolder<>(zero);
        fileSource = mixer;

        this.channelLink = new IntParam(mixer.scheduler, "70/10", 0, 0, null);
        mixer.scheduler.put(this.channelLink);

        // Placeholder files when the mixer reports isDefaultEngine()
        if (mixer.isDefaultEngine()) {
            files.add(new UsbFileEntry(0, "Dummy File1"));
            files.add(new UsbFileEntry(1, "Dummy File2"));
        }
        // Built after both operands exist; for example, currentTrack 2 and trackOut 3 give 5.
        this.routeOut = new ArithmeticBinding.AddBinding(this.currentTrack, this.trackOut);
        ((ValueHolder) this.channelLink).addListener(this);

        new TransportController(this, this.routeCommand);
        // Runs once with a null tag so routeCommand matches channelLink before any change arrives;
        // a null value would throw on unboxing in the switch.
        onValueChanged((Integer) ((ValueHolder) this.channelLink).value, null);

    }


    // Maps the channelLink value to the transport command
    public final void onValueChanged(Integer command, Object tag) {
        // For example, 4 gives 0, 5 gives 4, 6 gives 3, and any other value, such as 7, gives -1.
        switch (command) {
            case ACTION_STOP:
                this.routeCommand.set(0, tag);
                break;
            case ACTION_PLAY:
                this.routeCommand.set(4, tag);
                break;
            case ACTION_RECORD:
                this.routeCommand.set(3, tag);
                break;
            default:
                this.routeCommand.set(-1, tag);
                break;
        }
    }

    @Override
    public final Slot<Integer> levelSignal() {
        return currentTrack;
    }

    @Override
    public final Slot[] levelSignals() {
        return null;
    }

    @Override
    public final Slot<Integer> sendSignal() {
        return routeOut;
    }

    @Override
    public final void setVolume(int value) {
        // Commands 0 and 2 are sent as DSP keys; others are ignored
        switch (value) {
            case 0:
                sendDsp(STATE_IDLE);
                break;
            // Command 2 sends two separate dispatches, MODE_A first and then MODE_B; every other
            // value except 0 sends nothing.
            case 2:
                sendDsp(MODE_A);
                sendDsp(MODE_B);
                break;
        }
    }

    @Override
    public final void setMode(int i) {

    }


    @Override
    public final String getCurrentFile() {
        // The same fixed text is returned whatever the file list holds.
        return "USB Recorder";
    }

    public final int getFileCount() {
        // The count includes the two placeholder entries on the default engine.
        return files.size();
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        return files;
    }

    @Override
    public final UsbFileEntry empty() {
        return new UsbFileEntry(0, "");
    }


    public final UsbFileEntry updateFile(UsbFileEntry update) {
        // Copy the entry's values onto the stored file at its index
        EffectTypeAdapter.putAt(update, this, files);
        // putAt runs first; the copy then happens only for an index inside the list, and
        // out-of-range updates are still returned unchanged.
        if (update.index >= 0 && update.index < files.size()) {
            UsbFileEntry file = files.get(update.index);
            file.index = update.index;
            file.name = update.name;
            file.selected = update.selected;
            // The stored object is written back into its own slot after its fields change.
            files.set(update.index, file);
        }

        return update;
    }

    @Override
    public final ObservableList getErrorText() {
        return null;
    }

    @Override
    public final ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    @Override
    public final boolean isReady() {
        // Always false, whatever the state of the recorder.
        return false;
    }

    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> mixer) {
        RoutingTargets routing = (RoutingTargets) mixer.document.getChild("routing");
        SignalGroup indexPair = routing.levelGroups().getGroup(2);
        // The balance of entry 16 in level group 2 is the search position, so that group must hold
        // at least 17 entries.
        int value = ((LevelSource) indexPair.entries.get(16)).balance.get().intValue();
        Match<?> model = routing.groupsAt(indexPair.index).findFirstAt(value);
        // No match at that position yields null rather than a track control.
        return model == null ? null : model.source.sourceRef;
    }
}
