/*
 * Builds two card sessions, each exposing device state and actions as slots registered under
 * cards.wlive.1 and cards.wlive.2, plus a shared card-type setting and a link-mode binding held in
 * routing. Each WLiveSession acts as a TransportSource: it listens to its state slot, turns the
 * state string into a loopCounter code, and turns transport button indices from setVolume into
 * commands written to its control slot. Marker navigation goes through StepCounter, which keeps a
 * zero-based cursor over one-based slot values and forwards every move to the goto-marker action.
 * Every slot is created in the constructors and put into the app's scheduler Registry right after
 * creation.
 */
package blob.wlive;

import blob.bindings3.IndexedChoice;
import blob.bindings3.StringListAdapter;
import blob.singleton.Singleton;
import blob.binding4.ArithmeticBinding;
import blob.binding4.IntEqualityBinding;
import blob.binding4.PairedProperty;
import blob.send.ChannelSend;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.observable.MappedArray;
import blob.observable.ObservableList;
import blob.observable.ZipList;
import blob.param4.Parameter2;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channel.ParamFactory;
import blob.text.StringChecks;
import blob.module.ProcessorModule;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.wing.ForwardingSource;
import blob.wing.ValueListener;

import java.util.Arrays;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("cards")
public class WLiveCards {

    public static final String WLIVE_TYPE = "WLIVE";
    public static final String DANTE_TYPE = "WDANTE";

    /**
     * Card type preference under cards.$type, starting as WLIVE_TYPE and registered with the
     * scheduler in the constructor.
     */
    public final Slot<String> cardsType;

    /**
     * Exactly two sessions, created in the constructor with indices 0 and 1, so their paths use 1
     * and 2.
     */
    public final WLiveSession[] cardSlots = new WLiveSession[2];

    /**
     * Final holder whose route field is assigned once in the constructor.
     */
    public final RouteHolder routing;

    public WLiveCards(MixerBase<?> app) {
        Registry dispatcher = app.scheduler;

        this.cardsType = app.dataSource.stringPref("cards.$type", WLIVE_TYPE);
        dispatcher.put(this.cardsType);

        this.routing = new RouteHolder();
        // Link mode preference, default IND, registered through app.scheduler, the same Registry
        // held in dispatcher.
        Slot<String> mode = app.dataSource.stringPref("cards.wlive.$sdlink", "IND");
        app.scheduler.put(mode);
        // The choice lists IND before PAR, so the default IND is its first entry; no Parameter2 is
        // supplied.
        this.routing.route = new IntEqualityBinding(new IndexedChoice(
                mode,
                new String[]{"IND", "PAR"},
                (Parameter2) null), 1, 0);

        // Each session index is zero-based; WLiveSession adds one when it builds its paths.
        for (int i = 0; i < this.cardSlots.length; i++) {
            this.cardSlots[i] = new WLiveSession(app, i);
        }
    }

    /**
     * Per-card state: status slots under the .$stat path, action slots under .$ctl, list views of
     * sessions and markers, and the transport source interface over them.
     */
    public static final class WLiveSession implements TransportSource, Callback {

        /**
         * Button state holders handed out by the transport getters; muteSignal returns this one.
         */
        public final ValueHolder discardSignal;
        public final ValueHolder recordSignal;
        public final ValueHolder stopSignal;
        public final ValueHolder playSignal;
        public final ValueHolder loopSignal;
        /**
         * Transport code set by onValueChanged (0 stop or unknown, 1 play, 2 pause, 3 record); it
         * starts at 0.
         */
        public final ValueHolder loopCounter;

        public final Slot<String> sdStateSetting;
        public final Slot<String> transportState;
        public final Slot<Integer> elapsedTime;
        public final Slot<Integer> sdFreeSpace;
        public final Slot<Integer> sdSize;
        public final Slot<Integer> sessionCount;
        public final Slot<Integer> markerCount;
        public final Slot<Integer> sessionLength;

        /**
         * Zero-based marker cursor over markerPosition; each write also sends the cursor plus one
         * to gotoMarker.
         */
        public final StepCounter markerCursor;
        /**
         * Served as levelSignal; built from sessionLength and elapsedTime.
         */
        public final ArithmeticBinding.SubtractBinding lengthPosition;
        /**
         * Built over sessionPosition paired with openSession, neither of which is kept as a field.
         */
        public final ArithmeticBinding.DecrementBinding positionGroup;

        public final Slot<String> trackCount;
        public final Slot<String> sampleRate;
        public final Slot<Integer> loopStart;
        public final Slot<Integer> loopStop;
        public final Slot<String> errorMessage;
        public final Slot<Integer> errorCode;
        public final Slot<String> control;
        public final Slot<Integer> setMarker;
        public final Slot<Integer> gotoMarker;
        public final Slot<Integer> deleteMarker;
        public final Slot<Integer> editMarker;
        public final Slot<Integer> deleteSession;
        public final Slot<Integer> sessionTime;
        public final Slot<String> sessionName;

        /**
         * Session and marker name lists, registered as sticky under .sessionlist and .markerlist.
         */
        public final ObservableList<String> sessionList;
        public final ObservableList<String> markerList;

        /**
         * One id per marker slot, 100 in all; filled with 0 in the constructor so no entry stays
         * null.
         */
        public final Integer[] markerIds = new Integer[100];

        public final Registry dispatcher;
        public final int sessionIndex;
        /**
         * Zips sessionList with the local .snamelist list; built once and never replaced.
         */
        public final ZipList fileList;

        public WLiveSession(MixerBase<?> app, int sessionIndex) {
            discardSignal = new ValueHolder<>(new ButtonState());
            recordSignal = new ValueHolder<>(new ButtonState());
            stopSignal = new ValueHolder<>(new ButtonState());
            playSignal = new ValueHolder<>(new ButtonState());
            loopSignal = new ValueHolder<>(new ButtonState());
            loopCounter = new ValueHolder<>(0);
            this.sessionIndex = sessionIndex;
            dispatcher = app.scheduler;

            // Example: sessionIndex 0 gives cards.wlive.1, status path cards.wlive.1.$stat and
            // action path cards.wlive.1.$ctl.
            String settingPath = "cards.wlive." + (sessionIndex + 1);
            String signalPath = settingPath + ".$stat";
            String actionPath = settingPath + ".$ctl";

            // Each slot is put into dispatcher right after it is created; string slots start from
            // the default given here.
            sdStateSetting = app.dataSource.stringPref(signalPath + ".sdstate", "NONE");
            dispatcher.put(sdStateSetting);
            transportState = app.dataSource.stringPref(signalPath + ".state", "STOP");
            dispatcher.put(transportState);
            elapsedTime = app.dataSource.resourcePref(0, (signalPath + ".etime"));
            dispatcher.put(elapsedTime);
            sdFreeSpace = app.dataSource.resourcePref(0, (signalPath + ".sdfree"));
            dispatcher.put(sdFreeSpace);
            sdSize = app.dataSource.resourcePref(0, (signalPath + ".sdsize"));
            dispatcher.put(sdSize);
            sessionCount = app.dataSource.resourcePref(0, (signalPath + ".sessions"));
            dispatcher.put(sessionCount);
            markerCount = app.dataSource.resourcePref(0, (signalPath + ".markers"));
            dispatcher.put(markerCount);
            sessionLength = app.dataSource.resourcePref(0, (signalPath + ".sessionlen"));
            dispatcher.put(sessionLength);
            // Kept local and reached only through positionGroup and markerCursor below.
            Slot<Integer> sessionPosition = app.dataSource.resourcePref(0, (signalPath + ".sessionpos"));
            dispatcher.put(sessionPosition);
            Slot<Integer> markerPosition = app.dataSource.resourcePref(0, (signalPath + ".markerpos"));
            dispatcher.put(markerPosition);

            trackCount = app.dataSource.stringPref(signalPath + ".tracks", "32");
            dispatcher.put(trackCount);
            sampleRate = app.dataSource.stringPref(signalPath + ".rate", "48");
            dispatcher.put(sampleRate);
            loopStart = app.dataSource.resourcePref(0, (signalPath + ".start"));
            dispatcher.put(loopStart);
            loopStop = app.dataSource.resourcePref(0, (signalPath + ".stop"));
            dispatcher.put(loopStop);
            errorMessage = app.dataSource.stringPref(signalPath + ".errormessage", "");
            dispatcher.put(errorMessage);
            errorCode = app.dataSource.resourcePref(0, (signalPath + ".errorcode"));
            dispatcher.put(errorCode);
            // From here on the slots sit under the action path rather than the status path.
            editMarker = app.dataSource.resourcePref(0, (actionPath + ".editmarker"));
            dispatcher.put(editMarker);
            deleteMarker = app.dataSource.resourcePref(0, (actionPath + ".deletemarker"));
            dispatcher.put(deleteMarker);

            deleteSession = app.dataSource.resourcePref(0, (actionPath + ".deletesession"));
            dispatcher.put(deleteSession);
            sessionName = app.dataSource.stringPref(actionPath + ".namesession", "");
            dispatcher.put(sessionName);
            control = app.dataSource.stringPref(actionPath + ".control", "");
            dispatcher.put(control);
            // Local like sessionPosition; used only to build positionGroup.
            Slot<Integer> openSession = app.dataSource.resourcePref(0, (actionPath + ".opensession"));
            dispatcher.put(openSession);
            setMarker = app.dataSource.resourcePref(0, (actionPath + ".setmarker"));
            dispatcher.put(setMarker);
            gotoMarker = app.dataSource.resourcePref(0, (actionPath + ".gotomarker"));
            dispatcher.put(gotoMarker);
            sessionTime = app.dataSource.resourcePref(0, (actionPath + ".stime"));
            dispatcher.put(sessionTime);
            // These bindings take the slots created above as inputs, so they must follow that
            // creation.
            lengthPosition = new ArithmeticBinding.SubtractBinding(sessionLength, elapsedTime);
            positionGroup = new ArithmeticBinding.DecrementBinding(new PairedProperty(sessionPosition, openSession));
            markerCursor = new StepCounter(markerPosition, gotoMarker);
            // Every state change is routed to onValueChanged.
            transportState.addListener(this);
            // The controller receives this session and loopCounter; no reference to it is kept
            // here.
            new TransportController(this, loopCounter);
            // Local list, reached only through fileList.
            ObservableList markers = new ObservableList(signalPath + ".snamelist", new StringListAdapter((byte) 0, 7));
            dispatcher.storeSticky(markers);
            sessionList = new ObservableList(signalPath + ".sessionlist", new StringListAdapter((byte) 0, 7));
            dispatcher.storeSticky(sessionList);
            markerList = new ObservableList(signalPath + ".markerlist", new StringListAdapter((byte) 0, 7));
            dispatcher.storeSticky(markerList);
            // Changes to the marker count reach this session through a ValueListener.
            markerCount.addListener(new ValueListener(5, this));
            // Runs before MappedArray receives the array, so it gets zeros instead of nulls.
            Arrays.fill(markerIds, 0);
            new MappedArray(markerList, markerIds, new MultiFactory('\022'));
            fileList = new ZipList(sessionList, markers, new ParamFactory('\020'));
            // Sets the starting code 0 with a null signal, matching the STOP default of
            // transportState.
            loopCounter.transfer(0, null, loopCounter);

        }

        @Override
        public ProcessorModule createTrackControl(MixerBase<?> app) {
            return null;
        }

        @Override
        public Slot<ButtonState> stopSignal() {
            return this.stopSignal;
        }

        @Override
        public Slot<ButtonState> playSignal() {
            return this.playSignal;
        }

        /**
         * The interface's mute signal is backed by the discard button.
         */
        @Override
        public Slot<ButtonState> muteSignal() {
            return discardSignal;
        }

        @Override
        public Slot<ButtonState> recordSignal() {
            return recordSignal;
        }

        @Override
        public Slot<ButtonState> loopSignal() {
            return loopSignal;
        }

        /**
         * Example: PLAY sets code 1 and returns at once, as do PPAUSE and REC. STOP or any
         * unrecognised string sets code 0, then leaves the switch to send a KeyDto for the session
         * list key with nr. A null value throws NullPointerException at the switch.
         */
        @Override
        public void onValueChanged(Object newValue, Object signal) {
            switch (((String) newValue)) {
                case "STOP": {
                    loopCounter.transfer(0x00, signal, loopCounter);
                    break;
                }
                case "PLAY": {
                    loopCounter.transfer(0x01, signal, loopCounter);
                    return;
                }
                case "PPAUSE": {
                    loopCounter.transfer(0x02, signal, loopCounter);
                    return;
                }
                case "REC": {
                    loopCounter.transfer(0x03, signal, loopCounter);
                    return;
                }
                default: {
                    loopCounter.transfer(0x00, signal, loopCounter);
                    break;
                }
            }
            KeyDto keyDto = new KeyDto();
            keyDto.key = this.sessionList.key;
            this.dispatcher.dispatch(keyDto, "nr");
        }

        @Override
        public String getCurrentFile() {
            StringBuilder builder = new StringBuilder("WLive-");
            return ParamFactory.appendSum(this.sessionIndex, 1, builder);
        }

        @Override
        public ObservableList<? extends IPlayerFile> getFileSource() {
            return null;
        }

        /**
         * Position comes straight from the etime status slot.
         */
        @Override
        public Slot<Integer> positionSignal() {
            return this.elapsedTime;
        }

        /**
         * Send reports the session length, and levelSignal reports the lengthPosition binding.
         */
        @Override
        public Slot<Integer> sendSignal() {
            return sessionLength;
        }

        @Override
        public Slot<Integer> levelSignal() {
            return this.lengthPosition;
        }

        @Override
        public Slot[] levelSignals() {
            return null;
        }

        @Override
        public Slot<Integer> modeSignal() {
            return null;
        }

        @Override
        public Slot<ButtonState> fastForwardSignal() {
            return null;
        }

        @Override
        public Slot<ButtonState> rewindSignal() {
            return null;
        }

        @Override
        public Slot titleSignal() {
            return null;
        }

        @Override
        public Slot<String> nameSignal() {
            return null;
        }

        @Override
        public Slot artistSignal() {
            return null;
        }

        /**
         * Always reports ready; no slot is consulted.
         */
        @Override
        public boolean isReady() {
            return true;
        }

        /**
         * Maps a transport button index to a command: 0 stops, 1 toggles play and pause, 2 records
         * unless already recording, and 5 and 6 step the marker cursor back and forward; any other
         * value does nothing. Commands are written to control with this session as the source.
         */
        @Override
        public void setVolume(int i) {
            switch (i) {
                case 0:
                    this.control.set("STOP", this);
                    break;
                case 1:
                    // Example: state PLAY with index 1 writes PPAUSE; state STOP or PPAUSE writes
                    // PLAY.
                    if (this.transportState.get().equals("PLAY")) {
                        this.control.set("PPAUSE", this);
                    } else {
                        this.control.set("PLAY", this);
                    }
                    break;
                case 2:
                    if (!this.transportState.get().equals("REC")) {
                        this.control.set("REC", this);
                    }
                    break;
                case 5:
                    // Stepping back stops at cursor 0.
                    if (((Integer) markerCursor.get()).intValue() > 0) {
                        markerCursor.set(((Integer) markerCursor.get()).intValue() - 1, this);
                    }
                    break;
                case 6:
                    // Example: markerCount 3 allows cursor 0 to 2, so at 2 the step is skipped;
                    // with count 0 no forward move happens. A move to 1 sends 2 to gotoMarker.
                    if (((Integer) markerCursor.get()).intValue() < markerCount.get().intValue() - 1) {
                        markerCursor.set(((Integer) markerCursor.get()).intValue() + 1, this);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setMode(int i) {
        }

        @Override
        public void setSelection(int i) {
            this.sessionTime.set(i, this);
            this.gotoMarker.set(101, this);
        }

        @Override
        public ObservableList getErrorText() {
            return null;
        }

        @Override
        public ChannelSend[] getChannels() {
            // Returns a new empty array on each call, never null.
            return new ChannelSend[0];
        }

    }

    /**
     * Mutable holder; route stays null until the WLiveCards constructor sets it.
     */
    public static final class RouteHolder {
        public IntEqualityBinding route;
    }

    public static final class TitledText {
        public final String text;
        public final String title;

        public TitledText(String text, String title) {
            this.text = text;
            this.title = title;
        }

        @Override
        public final String toString() {
            // Example: text ok with title Error gives Error, a newline, then ok; a title that
            // StringChecks counts as empty gives just ok.
            if (StringChecks.isEmpty(title)) {
                return text;
            }
            return title + "\n" + text;
        }
    }

    // Shifts indices by one against the underlying slot and forwards each written index, plus one, to the target slot.
    public static final class StepCounter extends ForwardingSource {
        /**
         * Receives each written index plus one, after the underlying slot has been set.
         */
        public final Slot<Integer> target;

        public StepCounter(Slot<Integer> source, Slot<Integer> target) {
            super(source);
            this.target = target;
        }

        /**
         * The underlying slot is set before target, and both get the caller's source. Example:
         * set(2) passes 2 on and sends 3 to target. A null value throws at intValue.
         */
        @Override
        public final void set(Object value, Object source) {
            Integer index = (Integer) value;
            super.set(index, source);
            Integer next = index.intValue() + 1;
            target.set(next, source);
        }

        @Override
        public final Object fromSource(Object value) {
            // fromSource maps 1 to 0 and toSource maps 0 back to 1, so the two conversions undo
            // each other.
            return ((Integer) value).intValue() - 1;
        }

        @Override
        public final Object toSource(Object value) {
            return ((Integer) value).intValue() + 1;
        }
    }
}
