/*
 * Presents a USB multitrack player as a TransportSource. It listens to the device mode parameter
 * "70/8", maps each reported value to a status text and a transport state in stateOutput, and
 * sends mode and transport commands as KeyDto requests dispatched on "dsp". The constructor wires
 * the exposed signals: the position and level signals are SwitchedBindings whose switch compares
 * stateOutput with 3. File entries are merged into the files list through updateFile.
 */
package blob.usbrec;

import blob.singleton.Singleton;
import blob.binding4.IntEqualityBinding;
import blob.check.PlayerFileUtil;
import blob.observable.ObservableList;
import blob.usbplayer4.UsbFileEntry;
import blob.surface.MixerStateHandler;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.player.names.PlayerNameBinding;
import blob.netheader.NetHeaderBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param2.IntParam;
import blob.dispatch2.Registry;
import blob.send.ChannelSend;
import blob.derived.SwitchedBinding;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("mtUsbPly")
public class UsbMultitrackPlayer implements Combinable,
        TransportSource, Callback<Integer>{

    private static final String RECORDER_TAG = "MtUsbRec";
    public final ObservableList<UsbFileEntry> files = new ObservableList<>(70);

    /**
     * These command values are also matched in onValueChanged as incoming mode values and mapped
     * to transport states.
     */
    public static final int COMMAND_PREV = 5;
    public static final int COMMAND_NEXT = 6;

    public static final int COMMAND_REWIND = 7;
    public static final int COMMAND_FORWARD = 8;

    public static final int STATE_LOADING = 9;
    public static final int STATE_CUED = 3;
    /**
     * STATE_PAUSED shares 3 with STATE_CUED, and STATE_PLAYING shares 4 with STATE_ACTIVE, so
     * either name matches the same state.
     */
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ACTIVE = 4;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_INVALID_PROJECT = 13;

    /**
     * Transport state fed to the TransportController and compared with 3 by realTrackControl; the
     * value -1 is used while loading or invalid.
     */
    private final Slot<Integer> stateOutput = new ValueHolder<>(0);
    private final MixerBase<?> context;

    public final Slot<Integer> modeControl;
    public final Slot<Integer> trackIndex = new ValueHolder<>(0);
    private final SwitchedBinding<Integer> trackSelector;

    public final Slot<Integer> playIndex = new ValueHolder<>(0);
    private final SwitchedBinding<Integer> levelSelector;

    public final Slot<Integer> stopIndex =  new ValueHolder<>(0);
    public final Slot<Integer> nextIndex = new ValueHolder<>(0);
    public final Slot<Integer> prevIndex = new ValueHolder<>(0);
    private final Slot<ButtonState> playbackStatus = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> recordStatus = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> trackStatus = new ValueHolder<>(new ButtonState());
    private final Slot<String> statusText = ValueHolder.createString("");
    private final PlayerNameBinding trackNames;

    public UsbMultitrackPlayer(MixerBase<?> context) {
        this.context = context;
        Registry scheduler = context.scheduler;
        // The mode parameter is registered with the scheduler; the listener added below routes its
        // changes to onValueChanged.
        modeControl = new IntParam(scheduler, "70/8", 0, 0, null);
        scheduler.put(modeControl);

        // The default engine gets two placeholder entries so the list is not empty.
        if (context.isDefaultEngine()) {
            files.add(new UsbFileEntry(0, "Dummy File1"));
            files.add(new UsbFileEntry(1, "Dummy File2"));
        }

        stopIndex.addListener(new MixerStateHandler(5, this));

        trackNames = new PlayerNameBinding(this);
        modeControl.addListener(this);

        // One comparison shared by both selectors, so they switch sources together whenever
        // stateOutput reaches or leaves 3.
        IntEqualityBinding realTrackControl = new IntEqualityBinding(3, stateOutput);

        trackSelector = new SwitchedBinding<>(nextIndex);
        trackSelector.switchB = realTrackControl;
        trackSelector.falseSource = (ValueHolder) playIndex;

        levelSelector = new SwitchedBinding<>(prevIndex);
        levelSelector.switchB = realTrackControl;
        levelSelector.falseSource = (ValueHolder) trackIndex;

        new TransportController(this, stateOutput);
        // Seeds statusText and stateOutput from the parameter's current value with a null source.
        // It reads ValueHolder.value directly, so modeControl must be a ValueHolder.
        onValueChanged((Integer) ((ValueHolder) modeControl).value, null);
    }

    public static void dispatchModeChanged(UsbMultitrackPlayer player, Integer value, Object source) {
        player.onModeChanged(value, source);
    }

    // Only changes that carry a source are forwarded to the device
    private void onModeChanged(Integer value, Object source) {
        if (source == null) {
            return;
        }
        setMode(value);
    }

    @Override
    public final Indexed merge(Indexed other) {
        UsbFileEntry dest = (UsbFileEntry) other;

        // Returns the argument, not the listed entry, after its fields have been copied into the
        // list.
        updateFile(dest);
        return dest;
    }

    @Override
    public final void setSelection(int selection) {
    }

    @Override
    public final void setMode(int mode) {
        KeyDto request = new KeyDto();
        // The mode is sent as the third field after 70 and 17; the last two fields are zero.
        request.key = NetHeaderBase.formatInts(70, 17, mode, 0, 0);
        context.scheduler.dispatch(request, "dsp");
    }

    @Override
    public final void setVolume(int action) {
        // Action 0 sends 2, action 1 sends 3, and action 2 sends 3 while the mode reads 8,
        // otherwise 4. Any other action sends nothing.
        switch (action) {
            case 0:
                sendTransportCommand(2);
                break;
            case 1:
                sendTransportCommand(3);
                break;
            case 2:
                if (modeControl.get() == 8) {
                    sendTransportCommand(3);
                } else {
                    sendTransportCommand(4);
                }
                break;
        }
    }

    public final void sendTransportCommand(int command) {
        KeyDto request = new KeyDto();
        request.key = NetHeaderBase.formatInts(70, 19, command, 0, 0);
        context.scheduler.dispatch(request, "dsp");
    }

    @Override
    public final void onValueChanged(Integer value, Object source) {
        // Only 13 and 9 get their own text; every other value shows "Ready".
        if (value == STATE_INVALID_PROJECT) {
            statusText.set("Invalid project", source);
        } else if (value == STATE_LOADING) {
            statusText.set("Loading project...", source);
        } else {
            statusText.set("Ready", source);
        }
        // Reported values 13 and 9 give -1, 7 gives 3, 8 gives 4, 6 gives 1, 5 gives 2, and
        // anything else 0. For example, 7 sets stateOutput to 3, which flips both
        // SwitchedBindings.
        switch (value) {
            case STATE_INVALID_PROJECT:
            case STATE_LOADING:
                stateOutput.set(-1, source);
                break;
            case COMMAND_REWIND:
                stateOutput.set(STATE_CUED, source);
                break;
            case COMMAND_FORWARD:
                stateOutput.set(STATE_ACTIVE, source);
                break;
            case COMMAND_NEXT:
                stateOutput.set(1, source);
                break;
            case COMMAND_PREV:
                stateOutput.set(STATE_STOPPED, source);
                break;
            default:
                stateOutput.set(0, source);
                break;
        }
    }

    @Override
    public final boolean isReady() {
        // Always reports not ready.
        return false;
    }

    public final int getFileCount() {
        return files.size();
    }

    @Override
    public final UsbFileEntry empty() {
        return new UsbFileEntry(0, "");
    }

    @Override
    public final Slot[] levelSignals() {
        return null;
    }

    @Override
    public final ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    @Override
    public final Slot<Integer> levelSignal() {
        return levelSelector;
    }

    @Override
    public final Slot<Integer> sendSignal() {
        return nextIndex;
    }

    @Override
    public final Slot<Integer> positionSignal() {
        return trackSelector;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public final Slot<Integer> modeSignal() {
        return stopIndex;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return playbackStatus;
    }

    @Override
    public final Slot<ButtonState> recordSignal() {
        return trackStatus;
    }

    @Override
    public final Slot<ButtonState> stopSignal() {
        return recordStatus;
    }

    @Override
    public final Slot<ButtonState> rewindSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> fastForwardSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> loopSignal() {
        return null;
    }

    @Override
    public final String getCurrentFile() {
        // A fixed label, independent of the listed files.
        return "USB Multitrack";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        return files;
    }

    @Override
    public final Slot<String> nameSignal() {
        return statusText;
    }

    @Override
    public final Slot<String> artistSignal() {
        return trackNames;
    }

    @Override
    public final Slot titleSignal() {
        return null;
    }

    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> host) {
        return null;
    }

    @Override
    public final ObservableList getErrorText() {
        return null;
    }

    /**
     * Copies the given entry's values into the listed entry at the same index
     * and returns the given entry.
     */
    public final UsbFileEntry updateFile(UsbFileEntry file) {
        UsbFileEntry original = file;
        PlayerFileUtil.checkEntry(original, this, files);

        // An index below 0 or at least size skips the copy and leaves the list unchanged.
        if (original.index >= 0 && original.index < files.size()) {
            file = files.get(original.index);
            file.index = original.index;
            file.name = original.name;
            file.selected = original.selected;

            files.set(file.index, file);
        }

        return original;
    }
}
