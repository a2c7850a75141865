/*
 * Models a console's USB tape player. It binds session slots to the console's tape config and
 * status addresses, builds a list of 200 directory name entries, and exposes them through the
 * TransportSource-style getters. The constructor registers every slot with the session scheduler.
 * It then creates TapeTransport, which mirrors playState into transportState and turns transport
 * commands into new playState values. Selecting a file (setMode) either sets the title locally on
 * the default engine or dispatches a recselect OSC action to the console. Gain and autoplay values
 * arrive through onIndexedValue, but only when this instance registered the ConfigStore (id 1).
 */
package blob.busview;

import blob.binding4.ArithmeticBinding;
import blob.channel.ParamFactory;
import blob.fxpanel.EffectDispatcher;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.x322.BaseMixerSession;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.dynamics2.SinkSection;
import blob.format.SerialHelper;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.osc2.OscMessageBuilder;
import blob.channel18.GainTrimParam;
import blob.send.ChannelSend;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class UsbPlayer implements Listener, SlotParams {

    public final Slot<Float> gainLeft;
    public final Slot<Float> gainRight;
    public final Slot<Integer> autoPlay;
    public final Slot<Integer> playState;
    public final Slot<Integer> elapsedTime;
    public final Slot<Integer> remainingTime;
    public final ArithmeticBinding.AddBinding timeInfo;
    /**
     * Index into fileList of the file to load. -1 means nothing is selected, and handleTransport
     * skips setMode for any negative value.
     */
    public final ValueHolder<Integer> selectedIndex = new ValueHolder<>(-1);
    public final TapeTransport transport;
    /**
     * Written only by TapeTransport.onValueChanged, which maps each playState value to a transport
     * state.
     */
    public final ValueHolder<Integer> transportState = new ValueHolder<>(0);
    public final ValueHolder<ButtonState> inputRoute = new ValueHolder<>(new ButtonState());
    public final ValueHolder<ButtonState> outputRoute = new ValueHolder<>(new ButtonState());
    public final ValueHolder<ButtonState> trackRoute = new ValueHolder<>(new ButtonState());
    public final ValueHolder<ButtonState> auxRoute = new ValueHolder<>(new ButtonState());
    public final ValueHolder<ButtonState> mainRoute = new ValueHolder<>(new ButtonState());
    public final Slot<String> title;
    /**
     * Four sends, filled in the constructor and handed out by getChannels.
     */
    public final ChannelSend[] meters = new ChannelSend[4];
    /**
     * Entry k holds the name slot of directory entry k+1, so a position in this list plus one is
     * the number the console uses.
     */
    public final ObservableList<IPlayerFile.WrappedPlayerFile<UnsetAwareParamFilter>> files = new ObservableList<>();
    /**
     * Filtered view over files. setMode indexes into this view and then maps the chosen entry back
     * to its position in files by name.
     */
    public final FilteredList<? extends IPlayerFile> fileList;
    public final BaseMixerSession context;

    @Override
    public final Slot<Integer> primaryParam() {
        return playState;
    }
    @Override
    public final Slot<Integer> secondaryParam() {
        return transportState;
    }

    /**
     * Order matters here: playState and transportState must exist before TapeTransport is built,
     * because its constructor reads them through primaryParam and secondaryParam.
     */
    public UsbPlayer(int id, BaseMixerSession session) {
        context = session;
        Registry scheduler = session.scheduler;
        autoPlay = session.dataSource.intSlot(0, "/config/tape/autoplay");
        scheduler.route(id, autoPlay);
        // Both gain slots are built with this same GainTrimParam. That is why onIndexedValue can
        // normalize the right gain with the left slot's parameter.
        GainTrimParam gainParam = new GainTrimParam(0.06666667F, 1);
        gainLeft = session.dataSource.floatSlot("/config/tape/gainL", 0.2F, gainParam);
        scheduler.route(id, gainLeft);
        gainRight = session.dataSource.floatSlot("/config/tape/gainR", 0.2F, gainParam);
        scheduler.route(id, gainRight);
        // Only instance 1 subscribes to /config/tape, so onIndexedValue is fed only on that
        // instance.
        if (id == 1) {
            scheduler.put(new ConfigStore("/config/tape", this));
        }
        elapsedTime = session.dataSource.intSlot(0, "/-stat/tape/etime");
        scheduler.put(elapsedTime);
        remainingTime = session.dataSource.intSlot(0, "/-stat/tape/rtime");
        scheduler.put(remainingTime);
        // Combines elapsed and remaining time; sendSignal wraps this in a fresh ScaleBinding on
        // each call.
        timeInfo = new ArithmeticBinding.AddBinding(elapsedTime, remainingTime);
        playState = session.dataSource.intSlot(0, "/-stat/tape/state");
        scheduler.put(playState);
        title = session.dataSource.stringSlot("/-usb/title", "");
        scheduler.put(title);
        // i is incremented before use, so the paths cover entries 1 through 200, not 0 through
        // 199.
        for (int i = 0; i < 200; ) {
            i += 1;
            UnsetAwareParamFilter source = new UnsetAwareParamFilter(
                    scheduler,
                    "/-usb/dir/" + SerialHelper.pad3(i) + "/name",
                    "",
                    ConverterRegistry.stringConverter);
            scheduler.put(source);
            files.add(new IPlayerFile.WrappedPlayerFile<>(source));
        }
        // On the default engine the first three entries get placeholder names, so the file list is
        // not empty there.
        if (session.isDefaultEngine()) {
            UnsetAwareParamFilter first = files.get(0).provider;
            first.transfer("Song 1", null, first);
            UnsetAwareParamFilter second = files.get(1).provider;
            second.transfer("Song 2", null, second);
            UnsetAwareParamFilter third = files.get(2).provider;
            third.transfer("Song 3", null, third);
        }
        fileList = new FilteredList<>(files, new EffectDispatcher(16));
        // Ties a refresher to the filtered view and its source list.
        new FilteredList.FilterRefresher(fileList, files, new ParamFactory(28));
        for (int t = 0; t < meters.length; ) {
            meters[t] = new ChannelSend();
            ++t;
        }
        transport = new TapeTransport(this);
        new TransportController(this, transportState);
        // Pushes the current play state through once, so transportState starts in step instead of
        // waiting for the first change.
        transport.onValueChanged(transport.modeSource.get(), null);
    }

    @Override
    public final Slot<ButtonState> stopSignal() {
        return this.outputRoute;
    }

    /**
     * Returns the first channel module whose first tap's first source has second-slot value 39.
     * Modules with no taps are skipped, and null is returned if none match.
     */
    @Override
    public final ProcessorModule createTrackControl(MixerBase<?> mixer) {
        for (ProcessorModule module : mixer.channels) {
            SinkSection[] sinks = module.settings.taps;
            if (0 != sinks.length) {
                if (sinks[0].sources[0].secondSlot().get().intValue() == 39) {
                    return module;
                }
            }
        }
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
        return false;
    }

    @Override
    public final ChannelSend[] getChannels() {
        return meters;
    }

    /**
     * Indexes outside fileList are ignored. For example, if fileList index 0 is files entry 4,
     * position becomes 4 and recselect is sent with 5. With duplicate names the first match wins.
     * If no name matches, position stays 0 and entry 1 is selected.
     */
    @Override
    public final void setMode(int index) {
        if (index >= 0) {
            if (index < fileList.size()) {
                IPlayerFile file = fileList.get(index);
                // Position of the file in the unfiltered list; the console numbers entries from 1.
                int position = 0;
                for (int k = 0; k < files.size(); ) {
                    if (file.getName().equals(files.get(k).getName())) {
                        position = k;
                        break;
                    }
                    ++k;
                }
                MixerBase<?> parent = this.context;
                if (parent.isDefaultEngine()) {
                    String name = file.getName();
                    // On the default engine no console is addressed, so the selection only changes
                    // the title slot.
                    title.set(name, null);
                } else {
                    ByteActionDto dto = new ByteActionDto();
                    dto.data = OscMessageBuilder.encodeInt(position + 1, "/-action/recselect");
                    parent.scheduler.dispatch(dto, "sndOsc");
                }
            }
        }
    }

    @Override
    public final ObservableList getErrorText() {
        return null;
    }

    @Override
    public final Slot<Integer> positionSignal() {
        // Builds a new ScaleBinding over elapsedTime on every call, so callers do not share one
        // binding.
        return new ArithmeticBinding.ScaleBinding(elapsedTime);
    }

    @Override
    public final void setVolume(int mode) {
        // Forwards the command number to TapeTransport.handleTransport, which changes playState.
        transport.handleTransport(mode);
    }

    /**
     * Index 1 sets gainL, 2 sets gainR and 3 sets autoplay; other indexes are ignored.
     * Float.parseFloat throws NumberFormatException on text that is not a number.
     */
    @Override
    public final void onIndexedValue(int index, String value) {
        Slot<Float> targetSlot = gainLeft;
        switch (index) {
            case 1:
                targetSlot.set(targetSlot.getParameter().normalize(Float.parseFloat(value)), null);
                return;
            case 2:
                Slot<Float> gainSlot = gainRight;
                gainSlot.set(targetSlot.getParameter().normalize(Float.parseFloat(value)), null);
                return;
            case 3:
                // Any flag value maps to 1 or 0 here, so autoPlay only ever holds those two values
                // from this path.
                if (ConfigStore.parseFlag(value)) {
                    autoPlay.set(1, null);
                    return;
                } else {
                    autoPlay.set(0, null);
                    return;
                }
        }
    }
    @Override
    public final void setSelection(int id) {
    }
    @Override
    public final Slot<Integer> modeSignal() {
        return selectedIndex;
    }

    @Override
    public final Slot<String> artistSignal() {
        return title;
    }

    @Override
    public final Slot<ButtonState> muteSignal() {
        return null;
    }

    @Override
    public final Slot<ButtonState> playSignal() {
        return this.inputRoute;
    }
    @Override
    public final String getCurrentFile() {
        return "USB Player";
    }
    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource() {
        // Refreshes the filter first, so the caller sees names that changed since the last call.
        fileList.refresh();
        return fileList;
    }
    @Override
    public final Slot<Integer> levelSignal() {
        // Like positionSignal, but over remainingTime, and a new binding is made per call.
        return new ArithmeticBinding.ScaleBinding(remainingTime);
    }

    @Override
    public final Slot<ButtonState> fastForwardSignal() {
        return this.trackRoute;
    }
    @Override
    public final Slot<ButtonState> rewindSignal() {
        return this.auxRoute;
    }
    @Override
    public final Slot<ButtonState> recordSignal() {
        return this.mainRoute;
    }
    @Override
    public final Slot<ButtonState> loopSignal() {
        return null;
    }

    @Override
    public final Slot<Float>[] levelSignals() {
        // Left gain comes first, then right.
        return new Slot[]{gainLeft, gainRight};
    }
    @Override
    public final Slot<Integer> sendSignal() {
        return new ArithmeticBinding.ScaleBinding(timeInfo);
    }

    /**
     * Mirrors the console's tape state into the transport state and turns
     * transport commands into new tape states.
     */
    public static final class TapeTransport implements Callback<Integer> {
        public final Object owner;
        public final Slot<Integer> modeSource;
        public final Slot<Integer> modeTarget;
        /**
         * Registers as a listener on the device's primary slot. Every change to it, including ones
         * made by handleTransport, reaches onValueChanged.
         */
        public TapeTransport(SlotParams device) {
            owner = device;
            modeSource = device.primaryParam();
            modeSource.addListener(this);
            modeTarget = device.secondaryParam();
        }
        @Override
        public final void onValueChanged(Integer value, Object context) {
            Slot<Integer> target = modeTarget;
            int mode = value;
            switch (mode) {
                case 0:
                    target.set(0, context);
                    return;
                case 1:
                    target.set(2, context);
                    return;
                case 2:
                    target.set(1, context);
                    return;
                case 3:
                    target.set(4, context);
                    return;
                case 4:
                    target.set(3, context);
                    return;
                case 5:
                    target.set(5, context);
                    return;
                case 6:
                    target.set(6, context);
                    return;
                default:
                    return;
            }
        }
        /**
         * Command 0 always sets state 0. Command 2 moves 0 or 3 to 4 and 4 to 3. Commands 3 and 4
         * act only from states 1 or 2, setting 5 and 6 respectively. Unknown commands do nothing.
         * Each set uses this as context and flows back through onValueChanged into transportState.
         */
        public final void handleTransport(int command) {
            Slot<Integer> source = modeSource;
            int current = source.get().intValue();
            if (command != 0) {
                if (command != 1) {
                    if (command != 2) {
                        if (command != 3) {
                            if (command == 4 && (current == 2 || current == 1)) {
                                source.set(6, this);
                            }
                        } else {
                            if (current == 2 || current == 1) {
                                source.set(5, this);
                            }
                        }
                    } else if (current == 0 || current == 3) {
                        source.set(4, this);
                    } else if (current == 4) {
                        source.set(3, this);
                    }
                } else {
                    // Command 1 toggles play. It is a no-op in states 3 and 4, turns state 2 into
                    // 1, and moves every other state to 2. From state 0, it first loads the
                    // selected file.
                    int next = source.get().intValue();
                    if (next != 3) {
                        if (next == 4) {
                            return;
                        }
                    } else {
                        return;
                    }
                    if (next == 2) {
                        source.set(1, this);
                        return;
                    }
                    if (next == 0) {
                        // Starting from stop first loads the selected file.
                        Object device = owner;
                        int position = ((TransportSource) device).modeSignal().get();
                        if (0 <= position) {
                            ((TransportSource) device).setMode(position);
                        }
                    }
                    source.set(2, this);
                }
            } else {
                source.set(0, this);
            }
        }
    }
}
