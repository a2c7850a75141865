/*
 * Exposes a USB playback device as a transport source, keeping its settings and status in
 * preference-backed slots that are registered with the session registry. Commands go out by
 * writing a state string into the action slot, and the state the device reports in actionState is
 * turned into a numeric stateCode. The constructor creates every slot, then builds remainingTime
 * (total length minus position) and a display string. It then subscribes to actionState, hands
 * stateCode to a TransportController and seeds stateCode from the stored state. A song name can be
 * turned into a list index in currentIndex. Getters hand these slots to the transport layer, and
 * several return null or nothing where the player offers no such signal.
 */
package blob.wlive;

import blob.binding4.ArithmeticBinding;
import blob.binding4.FormattedString;
import blob.callbacks.CallbackDispatcher;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.popup.ActionDispatcher;
import blob.send.ChannelSend;
import blob.session12.MixerSessionBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("stUsbPly")
public class UsbPlayer implements TransportSource, Callback<String> {

    /**
     * These strings are used both as commands written to action and as states read from
     * actionState. STOP, PLAY, PAUSE and ERROR get their own state codes in onValueChanged, while
     * NEXT and PREV are only ever sent by setVolume.
     */
    public static final String STATE_STOP = "STOP";
    public static final String STATE_PLAY = "PLAY";
    public static final String STATE_PAUSE = "PAUSE";
    public static final String STATE_NEXT = "NEXT";
    public static final String STATE_PREV = "PREV";
    public static final String STATE_ERROR = "ERROR";

    /**
     * The order of construction matters: channelsSelector, sampleRate, resolution and actionState
     * must exist before displayText is built from them, and stateCode must be handed over before
     * the first valueChanged call writes to it.
     */
    public UsbPlayer(MixerSessionBase session) {


        Registry registry = session.registry;

        // The channel count is stored as a string preference, defaulting to "2". channelsSelector
        // is the integer view built over it from the allowed strings "1" to "4".
        Slot<String> channelSetting = session.prefs.stringValue(ChannelsKey, "2");
        registry.put(channelSetting);
        channelsSelector = new IndexedChoice(channelSetting, new String[]{"1", "2", "3", "4"},
        new CallbackDispatcher(13, this));
        resolution = session.prefs.stringValue(ResolutionKey, "24");
        registry.put(resolution);
        sampleRate = session.prefs.stringValue(SampleRateKey, "48");
        registry.put(sampleRate);

        position = session.prefs.intValue(0, PositionKey);
        registry.put(position);
        totalLength = session.prefs.intValue(0, LengthKey);
        registry.put(totalLength);

        action = session.prefs.stringValue(ActionKey, STATE_STOP);
        registry.put(action);
        actionState = session.prefs.stringValue(ActionStateKey, STATE_STOP);
        registry.put(actionState);
        songName = session.prefs.stringValue(SongNameKey, "");
        registry.put(songName);
        actionIndex = session.prefs.intValue(0, ActionIndexKey);
        registry.put(actionIndex);
        // The song list is stored with storeSticky, whereas every other value here goes in with
        // put.
        songs = new ObservableList<>(SongListKey, new PlayerFileList((byte) 0, 7));
        registry.storeSticky(songs);
        // Derived from totalLength and position, so a total of 240 with the position at 60 gives
        // 180. It backs levelSignal.
        remainingTime = new ArithmeticBinding.SubtractBinding(totalLength, position);
        // The format has three placeholders for channels, sample rate and resolution, and
        // actionState is passed as a further source so that refresh can read it.
        displayText =
                new FormattedString("%dCh %skHz@%sBit", channelsSelector, sampleRate, resolution, actionState) {
                    @Override
                    public final void refresh(Object issuer) {
                        // In the ERROR state, refresh sends the literal "Error" instead of the
                        // formatted text, and every other state falls back to normal formatting.
                        if (actionState.get().equals(STATE_ERROR)) {
                            transfer("Error", issuer, this);
                        } else {
                            super.refresh(issuer);
                        }
                    }
                };
        // The explicit valueChanged call after the listener and controller are set up gives
        // stateCode a value matching the stored state, with a null issuer.
        actionState.addListener(this);
        new TransportController(this, stateCode);
        valueChanged(actionState.get(), null);
        songName.addListener(new ActionDispatcher(3, this));
    }

    // Selects the song with the given name unless the change came from a known issuer
    private void selectSongNamed(String filename, Object issuer) {
        // Only a change with a null issuer selects a song. The scan is linear and the first name
        // that matches wins, so with duplicate names the earlier entry is chosen. If no name
        // matches, currentIndex keeps its old value.
        if (issuer == null)
            for (int i = 0, count = songs.size(); i < count; i++) {
                if (songs.get(i).getName().equals(filename)) {
                    currentIndex.set(i, null);
                    break;
                }
            }
    }

    /**
     * This is a static entry point that simply forwards to the private selection logic on the
     * given player.
     */
    public static void songNameChanged(UsbPlayer player, String filename, Object issuer) {
        player.selectSongNamed(filename, issuer);
    }

    // Maps the reported action state to a transport state code
    public void valueChanged(String newState, Object issuer) { onValueChanged(newState, issuer); }
    @Override
    public void onValueChanged(String newState, Object issuer) {
        // The codes are 0 for stop, 1 for play, 2 for pause and -1 for error. NEXT, PREV and any
        // unknown string fall back to 0. Because this is a string switch, a null state throws
        // NullPointerException.
        switch (newState) {
            case STATE_STOP:
                stateCode.set(0, issuer);
                break;
            case STATE_PLAY:
                stateCode.set(1, issuer);
                break;
            case STATE_PAUSE:
                stateCode.set(2, issuer);
                break;
            case STATE_ERROR:
                stateCode.set(-1, issuer);
                break;
            default:
                stateCode.set(0, issuer);
        }
    }

    /**
     * These are the preference and registry keys for each player value. The song list key is used
     * for the ObservableList rather than for a preference.
     */
    public final static String ChannelsKey = "play.$channels";
    public final static String ResolutionKey = "play.$resolution";
    public final static String SampleRateKey = "play.$rate";
    public final static String PositionKey = "play.$pos";
    public final static String LengthKey = "play.$total";
    public final static String ActionKey = "play.$action";
    public final static String ActionStateKey = "play.$actstate";
    public final static String SongNameKey = "play.$song";
    public final static String ActionIndexKey = "play.$actionidx";
    public final static String SongListKey = "play.$songs";

    /**
     * This holds the selected song index, starting at 0. It is written by the song name lookup,
     * handed out as modeSignal, and read by setVolume to work out the next actionIndex.
     */
    private Slot<Integer> currentIndex = new ValueHolder<>(0);
    /**
     * This numeric transport state is shared with the TransportController created in the
     * constructor, and only onValueChanged writes to it.
     */
    private final Slot<Integer> stateCode = new ValueHolder<>(0);
    /**
     * These four button holders start with a fresh ButtonState, and nothing in this class changes
     * them after that.
     */
    private final Slot<ButtonState> playSignal = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> stopSignal = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> loopSignal = new ValueHolder<>(new ButtonState());
    private final Slot<ButtonState> muteSignal = new ValueHolder<>(new ButtonState());

    public final Slot<Integer> channelsSelector;
    public final Slot<String> resolution, sampleRate;
    public final Slot<Integer> position;
    public final Slot<Integer> totalLength;
    public final Slot<String> action;
    public final Slot<String> actionState;
    private final Slot<String> songName;
    private final Slot<Integer> actionIndex;
    private final ObservableList<IPlayerFile> songs;
    private final Slot<Integer> remainingTime;
    private final Slot<String> displayText;

    @Override
    public Slot<String> nameSignal() {
        return displayText;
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
    public Slot<Integer> modeSignal() {
        return currentIndex;
    }

    @Override
    public Slot<Integer> positionSignal() {
        // Each call wraps position in a new ScaleBinding, so callers get a separate object every
        // time rather than a shared instance.
        return new ArithmeticBinding.ScaleBinding(position);
    }

    @Override
    public Slot<Integer> sendSignal() {
        return new ArithmeticBinding.ScaleBinding(totalLength);
    }

    @Override
    public Slot<Integer> levelSignal() {
        return new ArithmeticBinding.ScaleBinding(remainingTime);
    }

    @Override
    public Slot<String> artistSignal() {
        return songName;
    }

    @Override
    public Slot[] levelSignals() {
        return null;
    }

    @Override
    public void setVolume(int what) {
        // The command codes are 0 to stop, 1 to toggle play and pause, 5 for previous and 6 for
        // next. Any other code is ignored.
        switch (what) {
            case 0:
                action.set(STATE_STOP, this);
                break;
            case 1:
                // The toggle decides from the reported actionState rather than from the last
                // command sent. If the device has not yet confirmed PLAY, pressing again sends
                // PLAY once more.
                if (actionState.get().equals(STATE_PLAY)) {
                    action.set(STATE_PAUSE, this);
                } else {
                    // The action index is set to the selected index plus one before PLAY is sent,
                    // so with currentIndex at 0 the actionIndex becomes 1.
                    actionIndex.set(currentIndex.get() + 1, this);
                    action.set(STATE_PLAY, this);
                }
                break;
            case 5:
                action.set((STATE_PREV), this);
                break;
            case 6:
                action.set((STATE_NEXT), this);
                break;
        }
    }

    @Override
    public Slot<ButtonState> playSignal() {
        return playSignal;
    }

    @Override
    public Slot<ButtonState> stopSignal() {
        return stopSignal;
    }

    @Override
    public Slot<ButtonState> loopSignal() {
        return loopSignal;
    }

    @Override
    public Slot<ButtonState> muteSignal() {
        return muteSignal;
    }

    @Override
    public Slot<ButtonState> recordSignal() {
        return null;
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

    @Override
    public void setSelection(int position) {
        // Integer division truncates the value, so 61999 ms becomes 61 s and any input below 1000
        // gives 0.
        this.position.set((position / 1000), this);//msec to sec
    }

    @Override
    public boolean isReady() {
        // Always reports ready, whereas UsbRecorder always reports not ready.
        return true;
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
        return "USB Player";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        return songs;
    }


    /**
     * The option values 0 to 3 line up with the positions of "1" to "4" in the channel list that
     * the constructor uses.
     */
    public Parameter2 buildChannelChoices() {
        Option[] optStereo = {
                new Option("1 Ch", 0, 0),
                new Option("2 Ch", 1, 0),
                new Option("3 Ch", 2, 0),
                new Option("4 Ch", 3, 0),
        };
        return new SteppedSlider("Channels", optStereo);
    }

}
