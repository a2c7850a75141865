/*
 * Presents the console's multitrack recorder as a TransportSource by registering "var.mtk.*" and
 * "MTK_GET_SESSIONS" parameters with the engine's registry and deriving UI slots from them. The
 * session list arrives as one caret-separated string that SplitListBinding turns into files, and
 * selectedIndex ties the chosen file to the playSession parameter. Changes to currentState or
 * recordingState run onValueChanged, which maps them onto transportState for the
 * TransportController built in the constructor. User actions go back as raw "MTK_..." text
 * commands.
 */
package blob.recorder;

import blob.shared.BindingCallback;
import blob.binding.CommandCallback;
import blob.binding4.ArithmeticBinding;
import blob.binding4.SelectedIndexBinding;
import blob.binding4.SplitListBinding;
import blob.dispatch2.Registry;
import blob.surface4.ValueDispatcher;
import blob.engine.MixerEngine;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.textremote.ParamSender;
import blob.send.ChannelSend;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.handlers.DataFactory;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.wing.ForwardingSource;
import blob.wing.ValueListener;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

/** Transport source for the console's multitrack recorder: its session list,
 *  playback state and recording state. */
public final class MultitrackPlayer implements TransportSource, Callback<Integer> {
    public final ValueHolder playState;
    public final ValueHolder stopState;
    public final ValueHolder recordState;
    /**
     * Rebuilt from MTK_GET_SESSIONS. The indices used by setMode and selectedIndex refer to
     * positions in this list.
     */
    public final ObservableList<IPlayerFile> files;
    /**
     * Written only by onValueChanged: 3 while recording, otherwise 2, 1 or 0 depending on
     * currentState.
     */
    public final ValueHolder transportState;
    public final ValueHolder positionHolder;
    public final ValueHolder levelHolder;
    public final Registry registry;
    public final Slot<String> playSession;
    public final SelectedIndexBinding selectedIndex;
    public final Slot<Boolean> present;
    public final Slot<Integer> currentState;
    public final Slot<Integer> recordingState;
    /**
     * Scaled view of var.mtk.currentLength. It is the divisor in setSelection and is also exposed
     * through sendSignal.
     */
    public final ArithmeticBinding.ScaleBinding length;
    public final Slot<Float> trackPosition;

    public MultitrackPlayer(MixerEngine adapter) {
        this.playState = new ValueHolder<>(new ButtonState());
        this.stopState = new ValueHolder<>(new ButtonState());
        this.recordState = new ValueHolder<>(new ButtonState());
        this.files = new ObservableList<>();
        // One boxed zero seeds the three Integer holders and is passed to the first state update.
        Integer integer = 0;
        this.transportState = new ValueHolder<>(integer);
        this.positionHolder = new ValueHolder<>(integer);
        this.levelHolder = new ValueHolder<>(integer);
        this.registry = adapter.registry;
        this.playSession = adapter.prefs.stringParam("var.mtk.playsession", "");
        this.registry.register(this.playSession);
        // Links playSession and files, so a session name and a position in the list follow each
        // other.
        this.selectedIndex = new SelectedIndexBinding<>(this.playSession, this.files, new DataFactory(6));
        this.selectedIndex.addListener(new ValueListener(3, this));
        this.present = adapter.prefs.boolParam("var.mtk.present", true);
        this.registry.register(this.present);
        this.currentState = adapter.prefs.intParam(0, "var.mtk.currentState");
        this.registry.register(this.currentState);
        this.recordingState = adapter.prefs.intParam(0, "var.mtk.rec.currentState");
        this.registry.register(this.recordingState);
        Slot recTime = adapter.prefs.intParam(0, "var.mtk.rec.time");
        this.registry.register(recTime);
        // Scaled recording time; in this class it is only listened to.
        ForwardingSource recTimeBinding = new ArithmeticBinding.ScaleBinding(recTime);
        Slot lengthParam = adapter.prefs.intParam(0, "var.mtk.currentLength");
        this.registry.register(lengthParam);
        this.length = new ArithmeticBinding.ScaleBinding(lengthParam);
        this.trackPosition = adapter.prefs.floatPref("var.mtk.currentTrackPos", 0.0f, null);
        this.registry.register(this.trackPosition);
        Slot listFromDevice = adapter.prefs.stringParam("MTK_GET_SESSIONS", "");
        this.registry.register(listFromDevice);
        // "\\^" is the regex form of a literal caret, and each part becomes an IPlayerFile.Static
        // through StaticFileFactory. For example, "A^B" should give two files named A and B.
        new SplitListBinding<>(listFromDevice, this.files, "\\^", new UsbPlayer.StaticFileFactory());
        // Both state slots trigger onValueChanged, because the transport mode depends on the two
        // together.
        this.currentState.addListener(this);
        this.recordingState.addListener(this);
        new TransportController(this, this.transportState);
        // Seeds transportState from the current slot values. The 0 passed is not read, because
        // onValueChanged reads the slots directly.
        this.updateState(integer, null);
        recTimeBinding.addListener(new CommandCallback(4, this));
        this.trackPosition.addListener(new ValueDispatcher(2, this));
        this.length.addListener(new BindingCallback(4, this));
    }

    /**
     * The command is dropped without error when the registry is not a ParamSender.
     */
    public final void sendCommand(String cmd) {
        Registry target = this.registry;
        if (target instanceof ParamSender) {
            ((ParamSender)target).sendRaw(cmd);
        }
    }

    @Override
    public final Slot<ButtonState> stopSignal() {
        return this.stopState;
    }

    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> adapter) {
        // The recorder has no channel strip, so callers get null.
        return null;
    }

    @Override
    public final Slot titleSignal() {
        return null;
    }

    @Override
    public final Slot nameSignal() {
        return null;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    @Override
    public final void setMode(int value) {
        // A negative index means no selection and sends nothing.
        if (value < 0) {
            return;
        }
        IPlayerFile file = this.files.get(value);
        // For example, a file named Song1 sends "MTK_SELECT^Song1".
        this.sendCommand("MTK_SELECT^" + file.getName());
    }

    @Override
    public final ObservableList getErrorText() {
        return null;
    }

    @Override
    public final void setVolume(int value) {
        // Action codes: 0 stops, but sends MTK_REC_TOGGLE instead while recording. 1 pauses when
        // currentState is 2, otherwise plays, and does nothing while recording. 2 toggles
        // recording only when currentState is 0. Other codes do nothing.
        switch (value) {
            case 0: {
                if (this.recordingState.get() == 1) {
                    this.sendCommand("MTK_REC_TOGGLE");
                    break;
                }
                this.sendCommand("MTK_STOP");
                break;
            }
            case 1: {
                if (this.recordingState.get() == 1) break;
                if (this.currentState.get() == 2) {
                    this.sendCommand("MTK_PAUSE");
                    break;
                }
                this.sendCommand("MTK_PLAY");
                break;
            }
            case 2: {
                // case 2 is the last case, so falling out of the switch needs no break.
                if (this.currentState.get() != 0) break;
                this.sendCommand("MTK_REC_TOGGLE");
            }
        }
    }

    /**
     * Forwards directly, so the constructor can run the same mapping once at startup.
     */
    public final void updateState(Integer value, Object source) { onValueChanged(value, source); }
    @Override
    public final void onValueChanged(Integer value, Object source) {
        // recordingState takes priority: while it is 1, transportState becomes 3 whatever the
        // playback state.
        if (this.recordingState.get() == 1) {
            this.transportState.transfer(3, source, this.transportState);
            return;
        }
        // currentState 1 maps to 2, 2 maps to 1, and anything else maps to 0. The source is passed
        // on unchanged with each transfer.
        switch (this.currentState.get()) {
            case 1: {
                this.transportState.transfer(2, source, this.transportState);
                break;
            }
            case 2: {
                this.transportState.transfer(1, source, this.transportState);
                break;
            }
            default: {
                this.transportState.transfer(0, source, this.transportState);
            }
        }
    }

    @Override
    public final Slot<Integer> positionSignal() {
        return this.positionHolder;
    }

    @Override
    public final void setSelection(int value) {
        // Sends the position as a fraction of length. For example, value 30 with length 120 sends
        // "MTK_JUMP_TO^0.25". The division is done in float, so a zero length gives Infinity or
        // NaN text rather than an exception.
        this.sendCommand("MTK_JUMP_TO^" + (float)value / this.length.get().intValue());
    }

    @Override
    public final Slot<Integer> modeSignal() {
        // modeSignal, artistSignal and sendSignal return selectedIndex, playSession and length, so
        // the generic transport slots carry recorder data.
        return this.selectedIndex;
    }

    @Override
    public final Slot<String> artistSignal() {
        return this.playSession;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return this.playState;
    }

    @Override
    public final String getCurrentFile() {
        // Fixed label for this source.
        return "Multitrack";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        return this.files;
    }

    @Override
    public final Slot<Integer> levelSignal() {
        return this.levelHolder;
    }

    @Override
    public final Slot<ButtonState> fastForwardSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> rewindSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> recordSignal() {
        return this.recordState;
    }

    @Override
    public final Slot<ButtonState> loopSignal() {
        return null;
    }

    @Override
    public final Slot[] levelSignals() {
        return null;
    }

    @Override
    public final Slot<Integer> sendSignal() {
        return this.length;
    }
}
