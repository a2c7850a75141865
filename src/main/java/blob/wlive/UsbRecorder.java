/*
 * Exposes a USB recorder as a transport source, using preference-backed slots registered with the
 * session registry. The channel and resolution strings are turned into integer selectors, and
 * elapsed time, path and file name are stored as plain values. Commands are written to action, and
 * the reported actionState is mapped to stateCode, which is shared with a TransportController.
 * Stop and the record toggle are the only commands handled. isReady returns false, and most
 * playback-related getters return null.
 */
package blob.wlive;

import blob.binding4.ArithmeticBinding;
import blob.bindings3.IndexedChoice;
import blob.headamp.CommandDispatcher;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.send.ChannelSend;
import blob.session12.MixerSessionBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("usbRec")
public class UsbRecorder implements TransportSource, Callback<String> {

    /**
     * These index constants match the positions in the string lists used by the selectors, that is
     * {"2", "4"} and {"16", "24"}.
     */
    public final static int CHANNELS_2_INDEX = 0;
    public final static int CHANNELS_4_INDEX = 1;
    public final static int RESOLUTION_16_INDEX = 0;
    public final static int RESOLUTION_24_INDEX = 1;
    /**
     * STOP, REC and PAUSE get their own codes, while NEWFILE and ERROR fall through to the default
     * code 0.
     */
    public static final String STATE_STOP = "STOP";
    public final static String STATE_REC = "REC";
    public final static String STATE_PAUSE = "PAUSE";
    public final static String STATE_NEWFILE = "NEWFILE";
    public final static String STATE_ERROR = "ERROR";

    /**
     * actionState must be created before the listener is added and before the seeding valueChanged
     * call, and stateCode must be handed to the TransportController before that call writes to it.
     */
    public UsbRecorder(MixerSessionBase session) {


        Registry registry = session.registry;

        Slot<String> channelSetting = session.prefs.stringValue(ChannelsKey, "2");
        registry.put(channelSetting);
        // The channel selector takes the stepped slider from buildChannelChoices as its third
        // argument. That method reads no fields, so it is safe to call during construction.
        channelsSelector = new IndexedChoice(channelSetting, new String[]{"2", "4"},
                buildChannelChoices());

        Slot<String> resolutionSetting = session.prefs.stringValue(ResolutionKey, "24");
        registry.put(resolutionSetting);
        // Unlike the channel selector, the resolution selector gets a CommandDispatcher instead of
        // the slider that buildResolutionChoices would produce.
        resolutionSelector = new IndexedChoice(resolutionSetting, new String[]{"16", "24"},
                                               new CommandDispatcher(10, this));

        path = session.prefs.stringValue(PathKey, "");
        registry.put(path);
        elapsedTime = session.prefs.intValue(0, TimeKey);
        registry.put(elapsedTime);
        action = session.prefs.stringValue(ActionKey, STATE_STOP);
        registry.put(action);
        actionState = session.prefs.stringValue(ActionStateKey, STATE_STOP);
        registry.put(actionState);
        fileName = session.prefs.stringValue(ActionFileKey, "");
        registry.put(fileName);

        // The explicit valueChanged call gives stateCode a value matching the stored state, with a
        // null issuer.
        actionState.addListener(this);
        new TransportController(this, stateCode);
        valueChanged(actionState.get(), null);
    }

    @Override
    public Slot titleSignal() {
        return null;
    }

    @Override
    public ObservableList getErrorText() {
        return null;
    }

    @Override
    public Slot nameSignal() {
        return null;
    }

    @Override
    public Slot<Integer> modeSignal() {
        return null;
    }

    @Override
    public Slot<Integer> positionSignal() {
        // Each call wraps elapsedTime in a new ScaleBinding. It is the only time signal this
        // recorder exposes.
        return new ArithmeticBinding.ScaleBinding(elapsedTime);
    }

    @Override
    public Slot<Integer> sendSignal() {
        return null;
    }

    @Override
    public Slot<Integer> levelSignal() {
        return null;
    }

    @Override
    public Slot<String> artistSignal() {
        return fileName;
    }

    @Override
    public Slot[] levelSignals() {
        return null;
    }

    @Override
    public void setVolume(int what) {
        // Code 0 sends STOP and code 2 toggles recording. Any other code, including the play code
        // 1, is ignored.
        switch (what) {
            case 0:
                action.set(STATE_STOP, this);
                break;
            case 2://rec toggle
                // If the reported state is REC, pressing sends PAUSE. From PAUSE, STOP, NEWFILE or
                // ERROR it sends REC.
                if (actionState.get().equals(STATE_REC)) {
                    action.set(STATE_PAUSE, this);
                } else {
                    action.set(STATE_REC, this);
                }
                break;
        }
    }

    @Override
    public Slot<ButtonState> playSignal() {
        return null;
    }

    @Override
    public Slot<ButtonState> stopSignal() {
        return stopSignal;
    }

    @Override
    public Slot<ButtonState> loopSignal() {
        return null;
    }

    @Override
    public Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public Slot<ButtonState> recordSignal() {
        return recordSignal;
    }

    @Override
    public Slot<ButtonState> rewindSignal() {
        return null;
    }

    @Override
    public Slot<ButtonState> fastForwardSignal() {
        return null;
    }

    @Override
    public void setMode(int mode) {
    }

    /**
     * The body is empty, so a selected position has no effect on the recorder.
     */
    @Override
    public void setSelection(int position) {

    }

    @Override
    public boolean isReady() {
        // Always reports not ready, unlike the player, which always reports ready.
        return false;
    }

    @Override
    public ProcessorModule createTrackControl(MixerBase<?> mixer) {
        return null;
    }

    @Override
    public ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    @Override
    public final String getCurrentFile() {
        return "USB Recorder";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        return null;
    }

    public Parameter2 buildChannelChoices() {
        Option[] optStereo = {
                new Option("2 Ch", CHANNELS_2_INDEX, 0),
                new Option("4 Ch", CHANNELS_4_INDEX, 0),
        };
        return new SteppedSlider("Channels", optStereo);
    }

    /**
     * This builds two options, "16 Bit" and "24 Bit", whose values come from the resolution index
     * constants.
     */
    public Parameter2 buildResolutionChoices() {
        Option[] optStereo = {
                new Option("16 Bit", RESOLUTION_16_INDEX, 0),
                new Option("24 Bit", RESOLUTION_24_INDEX, 0),
        };
        return new SteppedSlider("Resolution", optStereo);
    }

    // Maps the reported action state to a transport state code
    public void valueChanged(String newState, Object issuer) { onValueChanged(newState, issuer); }
    @Override
    public void onValueChanged(String newState, Object issuer) {
        // The recorder uses codes 3 for recording and 4 for paused, which keeps them apart from
        // the player's codes 1 and 2. A null state throws NullPointerException from the string
        // switch.
        switch (newState) {
            case STATE_STOP:
                stateCode.set(0, issuer);
                break;
            case STATE_REC:
                stateCode.set(3, issuer);
                break;
            case STATE_PAUSE:
                stateCode.set(4, issuer);
                break;
            default:
                stateCode.set(0, issuer);
        }
    }

    /**
     * These are the preference and registry keys for each recorder value. The channels and
     * resolution keys have no "$" after the prefix, unlike the others.
     */
    public final static String PathKey = "rec.$path";
    public final static String TimeKey = "rec.$time";
    public final static String ChannelsKey = "rec.channels";
    public final static String ResolutionKey = "rec.resolution";
    public final static String ActionKey = "rec.$action";
    public final static String ActionStateKey = "rec.$actstate";
    public final static String ActionFileKey = "rec.$actfile";


    /**
     * stateCode starts at 0 and is written only by onValueChanged. The stop and record button
     * holders are the only non-null button signals this class hands out.
     */
    private final Slot<Integer> stateCode = new ValueHolder<>(0);
    private final Slot<ButtonState> stopSignal = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> recordSignal = new ValueHolder<>(new ButtonState());

    public final Slot<String> actionState, fileName, action;
    public final Slot<Integer> channelsSelector;
    public final Slot<Integer> resolutionSelector;
    public final Slot<Integer> elapsedTime;
    public final Slot<String> path;
}
