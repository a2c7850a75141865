/*
 * Presents a USB stereo player as a TransportSource that sends KeyDto requests built by
 * sendCommand from DEVICE_ID, a command byte and a value. Device state arrives through the "70/9"
 * parameter. onValueChanged maps it into gainControl, which feeds the TransportController, and
 * tracks whether state 10 is active. setMode sets pendingRefresh. Action 1 requested while that
 * flag is set is held in pendingCommand until the device leaves state 10, when applyPendingCommand
 * replays it. Files come from the player's own list or from the shared recorder's list, chosen by
 * sourceModeControl.
 */
package blob.usbrec;

import blob.singleton.Singleton;
import blob.binding4.ArithmeticBinding;
import blob.binding4.IntEqualityBinding;
import blob.observable.ObservableList;
import blob.usbplayer4.UsbFileEntry;
import blob.surface.MixerCommandHandler;
import blob.player2.PlayerNameBinding;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param2.IntParam;
import blob.consumer.RackParamConsumer;
import blob.dispatch2.Registry;
import blob.send.ChannelSend;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("stUsbPly")
public class UsbStereoPlayer implements Combinable<UsbFileEntry>,
        TransportSource,
        Callback<Integer> {

    private static final String RECORDER_TAG = "UsbRec";

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int STATE_CLEARING = 3;

    static final int DEVICE_ID = 70;

    public static final int COMMAND_STOP = 2;

    public static final int SELECT_FIRST = 6;
    public static final int SELECT_SECOND = 7;
    public static final int SELECT_THIRD = 8;
    public static final int FLAG_SELECT_ON = 10;
    public static final int FLAG_RESET = 12;

    /**
     * State slot handed to the TransportController; onValueChanged writes 0, 2, 1 or -1 into it.
     */
    private final Slot<Integer> gainControl = new ValueHolder<>(0);

    private final ObservableList<UsbFileEntry> files = new ObservableList<>();
    private final UsbFileUpdater fileUpdater;


    public final Slot<Integer> deviceControl;
    private final Slot<Integer> trackSelector;
    public final Slot<Integer> primaryIndex = new ValueHolder<>(0);
    public final Slot<Integer> seekControl = new ValueHolder<>(0);
    public final Slot<Integer> nextControl = new ValueHolder<>(0);
    public final Slot<Integer> prevControl = new ValueHolder<>(0);
    private final Slot<ButtonState> positionStatus = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> recordStatus = new ValueHolder<>(new ButtonState());
    private final PlayerNameBinding nameList;

    private final MixerBase<?> context;

    public final Slot<Integer> sourceModeControl = new ValueHolder<>(0);
    /**
     * True while the device reports 10; leaving that state is what releases a deferred command.
     */
    private boolean selectionActive = false;
    /**
     * Set by setMode, cleared only when the device leaves state 10.
     */
    private boolean pendingRefresh = false;
    /**
     * The deferred setVolume action; -1 means none. A later deferral overwrites an earlier one.
     */
    private int pendingCommand = -1;
    public final Slot<Integer> nameSource = new ValueHolder<>(0);
    private final UsbRecorder sharedSource;

    public UsbStereoPlayer(MixerBase<?> context, UsbRecorder sharedSource) {
        this.sharedSource = sharedSource;
        this.context = context;

        Registry scheduler = context.scheduler;
        // Device state parameter; the listener added below routes its changes to onValueChanged.
        deviceControl = new IntParam(scheduler, "70/9", 0, 0, null);
        scheduler.put(deviceControl);

        if (context.isDefaultEngine()) {
            files.add(new UsbFileEntry(0, "My File 1"));
            files.add(new UsbFileEntry(1, "My File 2"));
        }

        sourceModeControl.addListener(new MixerCommandHandler(2, this));
        prevControl.addListener(new RackParamConsumer(4, this));

        // The position signal is derived from seekControl and nextControl.
        trackSelector = new ArithmeticBinding.SubtractBinding(seekControl, nextControl);

        // The name binding receives nameSource, a comparison of sourceModeControl with 1, and the
        // shared recorder.
        nameList = new PlayerNameBinding(this, (ValueHolder) nameSource, new IntEqualityBinding(1, sourceModeControl), sharedSource);
        deviceControl.addListener(this);
        new TransportController(this, gainControl);
        // Seeds gainControl from the current parameter value before fileUpdater is assigned.
        // selectionActive starts false, so this call cannot run a deferred command.
        onValueChanged((Integer) ((ValueHolder) deviceControl).value, null);

        fileUpdater = new UsbFileUpdater(files);
    }

    public static void dispatchSelectionChanged(UsbStereoPlayer player, Integer value, Object source) {
        player.onSelectionChanged(value, source);
    }

    public static void dispatchStatusChanged(UsbStereoPlayer player, Integer value, Object source) {
        player.onStatusChanged(value, source);
    }

    @Override
    public final void onValueChanged(Integer mode, Object source) {
        // A command deferred during a selection runs once state 10 is left
        if (mode == FLAG_SELECT_ON) {
            selectionActive = true;
        } else if (selectionActive) {
            if (pendingRefresh) {
                pendingRefresh = false;
                applyPendingCommand();
            }
            selectionActive = false;
        }

        // For example, setMode(x) sets pendingRefresh and a following setVolume(1) is stored. The
        // device then reports 10 and later 6: pendingRefresh is cleared, setVolume(1) now sends
        // index command 3, and gainControl becomes 0. States 7 and 8 give 2 and 1, and any other
        // state gives -1.
        switch (mode) {
            case SELECT_FIRST:
                gainControl.set(0, source);
                break;
            case SELECT_SECOND:
                gainControl.set(2, source);
                break;
            case SELECT_THIRD:
                gainControl.set(1, source);
                break;
            default:
                gainControl.set(-1, source);
                break;
        }
    }

    @Override
    public final ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    @Override
    public final Slot<Integer> levelSignal() {
        return nextControl;
    }

    @Override
    public final Slot<Integer> sendSignal() {
        return seekControl;
    }

    @Override
    public final Slot[] levelSignals() {
        return null;
    }

    @Override
    public final Slot<Integer> positionSignal() {
        return trackSelector;
    }

    @Override
    public final Slot<Integer> modeSignal() {
        return prevControl;
    }

    @Override
    public final Slot<String> artistSignal() {
        return nameList;
    }

    /**
     * Index commands use byte 25, selections 23, modes 21, and reset 28, each sent through
     * sendCommand.
     */
    public final void sendIndexCommand(int mode) {
        sendCommand((byte) 25, mode);
    }

    private void onSelectionChanged(Integer value, Object source) {
        if (source == null) {
            return;
        }
        sendSelection(value);
    }

    private void onStatusChanged(Integer value, Object source) {
        if (source == null) {
            return;
        }
        setMode(value);
    }

    private void sendSelection(int value) {
        sendCommand((byte) 23, value);
    }

    @Override
    public final UsbFileEntry merge(Indexed other) {
        // The result is the listed entry when the index is in range, otherwise the argument;
        // either way it is marked selected.
        UsbFileEntry dest = fileUpdater.updateFile((UsbFileEntry) other);
        dest.selected = true;

        return dest;
    }

    @Override
    public final void setSelection(int selection) {
    }

    @Override
    public final void setMode(int mode) {
        // Set before the command goes out, so an action 1 arriving before the device passes
        // through state 10 is deferred.
        pendingRefresh = true;

        sendCommand((byte) 21, mode);
    }

    private void sendCommand(byte command, int value) {
        KeyDto request = new KeyDto();
        request.key = NetHeaderBase.formatInts(DEVICE_ID, command, value, 0, 0);
        context.scheduler.dispatch(request, "dsp");
    }

    @Override
    public final void setVolume(int action) {
        // Action 0 sends index command 2 at once. Action 1 sends 3 unless deferred. Other actions
        // send nothing.
        switch (action) {
            case 0:
                sendIndexCommand(2);
                break;
            case 1:
                if (pendingRefresh) {
                    // Run once the pending selection is done
                    pendingCommand = action;
                    break;
                }
                sendIndexCommand(3);
                break;
        }
    }

    public final void applyPendingCommand() {
        if (pendingCommand != -1) {
            setVolume(pendingCommand);
            pendingCommand = -1;
        }
    }

    public final void sendResetCommand() {
        sendCommand((byte) 28, 0);
    }

    public final int getFileCount() {
        return fileUpdater.files.size();
    }

    @Override
    public final UsbFileEntry empty() {
        // A fresh entry with index 0 and an empty name, marked selected.
        UsbFileEntry entry = fileUpdater.empty();
        entry.selected = true;

        return entry;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return positionStatus;
    }

    @Override
    public final Slot<ButtonState> recordSignal() {
        return recordStatus;
    }

    @Override
    public final Slot<ButtonState> stopSignal() {
        return null;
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
        return "USB Stereo Player";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        // 0 selects this player's own list; any other value selects the recorder's list.
        if (sourceModeControl.get() == 0) {
            return files;
        } else {
            return sharedSource.files;
        }
    }

    @Override
    public final Slot nameSignal() {
        return null;
    }

    @Override
    public final Slot titleSignal() {
        return null;
    }

    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> host) {
        ProcessorModule[] channels = host.channels;
        // Picks the last channel of the main bus; for example, offset 40 and count 2 give channel
        // 41.
        return channels[host.model.mainBus.offset + host.model.mainBus.count - 1];
    }

    @Override
    public final ObservableList getErrorText() {
        return null;
    }
}
