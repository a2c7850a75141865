/*
 * Presents the console's USB player as a TransportSource, wired like MultitrackPlayer but
 * organised by playlist. "PLISTS" is split into playlists, and "PLIST_TRACKS" goes through
 * PlaylistLineParser into files, which only accepts lines whose first element equals
 * currentPlaylist. selectedIndex links currentTrack and files. playlistParam changes reach
 * currentPlaylist through a MixerStateHandler, and currentPlaylist changes are handled by a
 * MixerActionHandler on this object. currentState drives transportState through onValueChanged,
 * and actions go out as "MEDIA_..." commands, sent only when the registry is a ParamSender.
 */
package blob.recorder;

import blob.binding4.ArithmeticBinding;
import blob.binding4.NullSafeDelegate;
import blob.binding4.SelectedIndexBinding;
import blob.binding4.SplitListBinding;
import blob.dispatch2.Registry;
import blob.engine.MixerEngine;
import blob.surface.ControlSetter;
import blob.surface.ControlUpdater;
import blob.surface.MixerActionHandler;
import blob.surface.MixerStateHandler;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.popup.ActionDispatcher;
import blob.textremote.ParamSender;
import blob.send.ChannelSend;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.handlers.DataFactory;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

/** Transport source for the console's USB player. Binds the player's
 *  selected playlist and track, current state, position and length, the
 *  available playlists and the current playlist's tracks. */
public final class UsbPlayer implements TransportSource, Callback<Integer> {
    public final ValueHolder playState;
    public final ValueHolder stopState;
    public final ValueHolder loopState;
    public final ValueHolder muteState;
    public final ObservableList<IPlayerFile> files;
    /**
     * Playlist names from "PLISTS"; this list is also what getErrorText returns.
     */
    public final ObservableList<String> playlists;
    /**
     * Holds the playlist currently in use. PlaylistLineParser compares against its value, and
     * setMode embeds it in commands.
     */
    public final StringValue currentPlaylist;
    public final ValueHolder positionHolder;
    public final ValueHolder levelHolder;
    public final ValueHolder transportState;
    public final Registry registry;
    public final Slot<String> playlistParam;
    public final Slot<String> currentTrack;
    public final Slot<Boolean> present;
    public final Slot<Integer> currentState;
    public final Slot<Float> trackPosition;
    public final ArithmeticBinding.ScaleBinding length;
    /**
     * Raw "PLIST_TRACKS" text. Its first caret-separated element names the playlist the line
     * belongs to.
     */
    public final Slot<String> trackList;
    public final SelectedIndexBinding selectedIndex;

    public UsbPlayer(MixerEngine adapter) {
        this.playState = new ValueHolder<>(new ButtonState());
        this.stopState = new ValueHolder<>(new ButtonState());
        this.loopState = new ValueHolder<>(new ButtonState());
        this.muteState = new ValueHolder<>(new ButtonState());
        this.files = new ObservableList<>();
        this.playlists = new ObservableList<>();
        this.currentPlaylist = ValueHolder.createString("");
        Integer integer = 0;
        this.positionHolder = new ValueHolder<>(integer);
        this.levelHolder = new ValueHolder<>(integer);
        this.transportState = new ValueHolder<>(integer);
        this.registry = adapter.registry;
        this.playlistParam = adapter.prefs.stringParam("var.currentPlaylist", "");
        this.registry.register(this.playlistParam);
        this.currentTrack = adapter.prefs.stringParam("var.currentTrack", "");
        this.registry.register(this.currentTrack);
        this.present = adapter.prefs.boolParam("var.present", true);
        this.registry.register(this.present);
        this.currentState = adapter.prefs.intParam(0, "var.currentState");
        this.registry.register(this.currentState);
        this.trackPosition = adapter.prefs.floatPref("var.currentTrackPos", 0.0f, null);
        this.registry.register(this.trackPosition);
        Slot lengthParam = adapter.prefs.intParam(0, "var.currentLength");
        this.registry.register(lengthParam);
        this.length = new ArithmeticBinding.ScaleBinding(lengthParam);
        Slot playlistsRaw = adapter.prefs.stringParam("PLISTS", "");
        this.registry.register(playlistsRaw);
        this.trackList = adapter.prefs.stringParam("PLIST_TRACKS", "");
        this.registry.register(this.trackList);
        this.trackPosition.addListener(new ActionDispatcher(1, this));
        this.length.addListener(new ControlSetter(5, this));
        // Each caret-separated playlist name is stored as the string itself.
        new SplitListBinding<>(playlistsRaw, this.playlists, "\\^", new SplitListBinding.IdentityConverter());
        // For example, "Rock^a.wav^b.wav" fills files with a.wav and b.wav only if currentPlaylist
        // is "Rock". Otherwise the line is ignored and files keeps its previous content.
        new PlaylistLineParser(this, this.trackList, this.files, new StaticFileFactory());
        this.currentState.addListener(this);
        new TransportController(this, this.transportState);
        // Passes the slot's current value, which onValueChanged reads directly; MultitrackPlayer
        // instead reads its slots.
        this.updateState(this.currentState.get(), null);
        NullSafeDelegate track = NullSafeDelegate.of(this.currentTrack);
        // The binding works through a NullSafeDelegate over currentTrack rather than through the
        // slot itself.
        this.selectedIndex = new SelectedIndexBinding<>(track, this.files, new DataFactory(6));
        this.selectedIndex.addListener(new ControlUpdater(3, this));
        this.currentPlaylist.addListener(new MixerActionHandler(3, this));
        // Console changes to the playlist parameter reach currentPlaylist through this handler.
        this.playlistParam.addListener(new MixerStateHandler(3, this.currentPlaylist));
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

    /**
     * Requires channels to reach auxBus.offset + 2. For example, offset 40 returns channels[42].
     */
    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> adapter) {
        // The track control is Player L, the third channel of the aux bus (after Line L/R).
        return adapter.channels[adapter.model.auxBus.offset + 2];
    }

    @Override
    public final Slot<String> titleSignal() {
        // The title slot shows the current playlist name.
        return this.currentPlaylist;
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
        String filename = file.getName();
        // For example, playlist Rock and file a.wav send "MEDIA_SWITCH_TRACK^Rock^a.wav".
        this.sendCommand("MEDIA_SWITCH_TRACK^" + this.currentPlaylist.value + "^" + filename);
    }

    @Override
    public final ObservableList<String> getErrorText() {
        // Returns the playlist names through this interface slot.
        return this.playlists;
    }

    @Override
    public final void setVolume(int value) {
        // Action codes: 0 stops, 1 pauses when currentState is 2 and otherwise plays, 5 goes to
        // the previous track and 6 to the next. Other codes, including the record code 2, do
        // nothing.
        switch (value) {
            case 0: {
                this.sendCommand("MEDIA_STOP");
                break;
            }
            case 1: {
                if (this.currentState.get() == 2) {
                    this.sendCommand("MEDIA_PAUSE");
                    break;
                }
                this.sendCommand("MEDIA_PLAY");
                break;
            }
            case 5: {
                this.sendCommand("MEDIA_PREV");
                break;
            }
            case 6: {
                this.sendCommand("MEDIA_NEXT");
            }
        }
    }

    public final void updateState(Integer value, Object source) { onValueChanged(value, source); }
    @Override
    public final void onValueChanged(Integer value, Object source) {
        // Switches on the received value rather than on currentState, and unboxes it, so value
        // must not be null. 1 maps to 2, 2 maps to 1, and anything else maps to 0.
        switch (value) {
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
        // Position as a fraction of length. For example, 45 with length 180 sends
        // "MEDIA_JUMP_TO^0.25". Float division turns a zero length into Infinity or NaN text.
        this.sendCommand("MEDIA_JUMP_TO^" + (float)value / this.length.get().intValue());
    }

    @Override
    public final Slot<Integer> modeSignal() {
        return this.selectedIndex;
    }

    @Override
    public final Slot<String> artistSignal() {
        // The artist slot carries the current track name.
        return this.currentTrack;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return this.muteState;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return this.playState;
    }

    @Override
    public final String getCurrentFile() {
        return "USB Player";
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
        return null;
    }

    @Override
    public final Slot<ButtonState> loopSignal() {
        return this.loopState;
    }

    @Override
    public final Slot[] levelSignals() {
        return null;
    }

    @Override
    public final Slot<Integer> sendSignal() {
        // Length is exposed through the send slot, as in MultitrackPlayer.
        return this.length;
    }

    /** Turns each split element into a player file of that name. */
    public static final class StaticFileFactory
    implements SplitListBinding.ItemConverter {
        /**
         * Each split element becomes a Static file named after it.
         */
        @Override
        public final Object createItem(String value) {
            return new IPlayerFile.Static(value);
        }

        @Override
        public final Object updateItem(Object prev, String next) {
            // prev is ignored: every update builds a new Static, so entries are not reused across
            // splits.
            return new IPlayerFile.Static(next);
        }
    }
}
