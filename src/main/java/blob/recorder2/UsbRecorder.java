/*
 * Mirrors a recorder's status, card settings, sessions and markers as observable slots keyed by
 * path strings, and registers each slot with the mixer's Registry. The constructor builds the
 * status, preference and action slots, plus 100 session-name slots and 100 marker-time slots. It
 * wraps those two lists in filtered views that keep only named sessions and positive marker times.
 * It also links the state slot to a separate state-code slot through onValueChanged and a
 * TransportController. Indexed string values arrive through onIndexedValue and update the matching
 * slot, while setVolume turns transport command codes into state and marker-selection changes.
 */
package blob.recorder2;

import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding4.SplitProperty;
import blob.format.SerialHelper;
import blob.module.ProcessorModule;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.send.ChannelSend;
import blob.dispatch2.Registry;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.transport2.TransportSource;
import blob.singleton.Singleton;
import blob.binding7.Callback;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile.WrappedPlayerFile;

/**
 * Implements Callback<Integer> so the instance can listen to its own state slot, Listener to
 * receive onIndexedValue, and TransportSource to expose the transport signals.
 */
@Singleton(value = "xLiveCard")
public class UsbRecorder implements Listener, TransportSource, Callback<Integer> {

	/**
	 * Button-state holders returned by the transport signal getters, in this pairing: playSignal
	 * gives playState, muteSignal gives recordState, loopSignal gives pauseState, stopSignal gives
	 * idleState and recordSignal gives stopState.
	 */
	private final Slot<ButtonState> playState, recordState, pauseState, idleState, stopState;
	/**
	 * Kept in step with state by onValueChanged and handed to the TransportController created in
	 * the constructor.
	 */
	private final Slot<Integer> stateCode;
	public final Slot<Integer> state;
	public final Slot<Integer> recordTime, cardType, sdSelect, recTracks, playbackMode, routing, usbMode;
	public final Slot<Integer> sessionPos, markerPos, markerMax, sessionLen, tracks;
	public final Slot<String> sd1Info, sd2Info;
	public final Slot<Integer> sd1State, sd2State, sessionSpan, sessionOffset;

	public final Slot<String> errorMessage;
	/**
	 * View of sessionNames holding only entries whose name is non-empty, as decided by
	 * isSessionNamed.
	 */
	public final FilteredList<WrappedPlayerFile<Slot<String>>> sessionList;
	/**
	 * View of markers holding only slots with a time above zero, so unused marker slots stay
	 * hidden.
	 */
	public final FilteredList<Slot<Integer>> markerList;
	public final ObservableList<WrappedPlayerFile<Slot<String>>> sessionNames;

	public final ObservableList<Slot<Integer>> markers;

	public final Slot<Boolean> addMarker;
	public final Slot<Integer> selectMarker, selectSession, deleteMarker, saveMarker, deleteSession;
	public final Slot<Boolean> formatCard;
	public final Slot<Integer> position;

	private static final String
			PATH_STAT_URec = "/-stat/urec/",
			PATH_PREFS_CARD = "/-prefs/card/",
			PATH_URec = "/-urec/";

	public static final int
			SOURCE_NONE = 0, SOURCE_SD1 = 1, SOURCE_SD2 = 2, SOURCE_USB = 3;

	public static final int
			STATE_IDLE = 0, STATE_PLAY = 1, STATE_REC = 2, STATE_STOP = 3;

	public static final int
			MODE_OFF = 0, MODE_ON = 1, MODE_PAUSE = 2;

	public static final int
			SPAN_NONE = 0, SPAN_PART1 = 1, SPAN_PART2 = 2, SPAN_PART3 = 3, SPAN_USING_SD2 = 4;

	public static final int
			DEFAULT_TYPE_CODE = 10, DEFAULT_SPAN_CODE = 12;

	public UsbRecorder(MixerBase<?> mixer, PrefFactory pr) {
		// Both lists are created first because the loops below fill them and the filtered views
		// are built over them.
		sessionNames = new ObservableList<>();
		markers = new ObservableList<>();

		playState = new ValueHolder<>(new ButtonState());
		recordState = new ValueHolder<>(new ButtonState());
		pauseState = new ValueHolder<>(new ButtonState());
		idleState = new ValueHolder<>(new ButtonState());
		stopState = new ValueHolder<>(new ButtonState());
		stateCode = new ValueHolder<>(0);

		Registry scheduler = mixer.scheduler;

		state = pr.resourcePref(STATE_IDLE, PATH_STAT_URec + "state");
		scheduler.put(state);

		Slot<Integer> etime = pr.resourcePref(0, PATH_STAT_URec + "etime");
		scheduler.put(etime);

		recordTime = pr.resourcePref(0, PATH_STAT_URec + "rtime");
		scheduler.put(recordTime);

		cardType = pr.resourcePref(DEFAULT_TYPE_CODE, "/-stat/xcardtype");
		scheduler.put(cardType);

		sdSelect = pr.intPref(PATH_PREFS_CARD + "URECsdsel", 0, UsbRecorder::sdCardOptions);
		scheduler.put(sdSelect);

		recTracks = pr.resourcePref(0, PATH_PREFS_CARD + "URECtracks");
		scheduler.put(recTracks);

		playbackMode = pr.resourcePref(0, PATH_PREFS_CARD + "URECplayb");
		scheduler.put(playbackMode);

		routing = pr.resourcePref(0, PATH_PREFS_CARD + "URECrout");
		scheduler.put(routing);

		usbMode = pr.resourcePref(0, PATH_PREFS_CARD + "USBmode");
		scheduler.put(usbMode);

		// The session, card-info and action slots are registered with route(1, ...) rather than
		// put, unlike the status and preference slots above.
		sessionPos = pr.resourcePref(0, PATH_URec + "sessionpos");
		scheduler.route(1, sessionPos);

		markerPos = pr.resourcePref(1, PATH_URec + "markerpos");
		scheduler.route(1, markerPos);

		markerMax = pr.resourcePref(3, PATH_URec + "markermax");
		scheduler.route(1, markerMax);

		sessionLen = pr.resourcePref(1000, PATH_URec + "sessionlen");
		scheduler.route(1, sessionLen);

		tracks = pr.resourcePref(32, PATH_URec + "tracks");
		scheduler.route(1, tracks);

		sd1Info = pr.stringPref(PATH_URec + "sd1info", "4GB - 43m, 23s");
		scheduler.route(1, sd1Info);

		sd2Info = pr.stringPref(PATH_URec + "sd2info", "SD Card Error!");
		scheduler.route(1, sd2Info);

		sd1State = pr.resourcePref(1, PATH_URec + "sd1state");
		scheduler.route(1, sd1State);

		sd2State = pr.resourcePref(4, PATH_URec + "sd2state");
		scheduler.route(1, sd2State);

		sessionSpan = pr.intPref(PATH_URec + "sessionspan", 0, UsbRecorder::sessionSpanOptions);
		scheduler.route(1, sessionSpan);

		sessionOffset = pr.resourcePref(0, PATH_URec + "sessionoffs");
		scheduler.route(1, sessionOffset);

		errorMessage = pr.stringPref(PATH_URec + "errormessage", "");
		scheduler.route(1, errorMessage);

		// session names 001..100
		for (int i = 0; i < 100; i++) {
			Slot<String> nameSlot = pr.stringPref(PATH_URec + "session/" + SerialHelper.pad3(i + 1) + "/name", "");
			scheduler.put(nameSlot);
			// Index i holds session number i+1; SessionNameProperty relies on this by subtracting
			// 1 from the 1-based sessionPos value.
			sessionNames.add(new WrappedPlayerFile<>(nameSlot));
		}

		// marker times 001..100
		for (int i = 0; i < 100; i++) {
			Slot<Integer> markerSlot = pr.resourcePref(0, PATH_URec + "marker/" + SerialHelper.pad3(i + 1) + "/time");
			scheduler.put(markerSlot);
			// Index i holds marker i+1; setMarkerTimes writes indexes 0 to 3 directly.
			markers.add(markerSlot);
		}

		sessionList = new FilteredList<>(sessionNames, UsbRecorder::isSessionNamed);
		// Each refresher gets the filtered view, its source list and a function that returns an
		// element's slot, which is the name slot for sessions and the slot itself for markers; the
		// instances are not stored.
		new FilteredList.FilterRefresher<>(sessionList, sessionNames, UsbRecorder::sessionNameValue);
		markerList = new FilteredList<>(markers, UsbRecorder::hasPositiveValue);
		new FilteredList.FilterRefresher<>(markerList, markers, UsbRecorder::passThrough);

		ConfigStore launcher = new ConfigStore("/-urec", this);
		scheduler.put(launcher);

		addMarker = pr.booleanPref("/-action/addmarker", false);
		scheduler.route(1, addMarker);

		selectMarker = pr.resourcePref(0, "/-action/selmarker");
		scheduler.route(1, selectMarker);

		selectSession = pr.resourcePref(0, "/-action/selsession");
		scheduler.route(1, selectSession);

		deleteMarker = pr.resourcePref(0, "/-action/delmarker");
		scheduler.route(1, deleteMarker);

		saveMarker = pr.resourcePref(0, "/-action/savemarker");
		scheduler.route(1, saveMarker);

		deleteSession = pr.resourcePref(0, "/-action/delsession");
		scheduler.route(1, deleteSession);

		formatCard = pr.booleanPref("/-action/formatcard", false);
		scheduler.route(1, formatCard);

		Slot<Integer> pos = pr.resourcePref(0, "/-action/setposition");
		scheduler.route(1, pos);
		// Combines the elapsed-time status slot with the set-position action slot; getActiveLength
		// reads it while the recorder is stopped.
		this.position = new SplitProperty<>(etime, pos);

		// The listener is attached before the explicit call so later state changes also reach
		// onValueChanged; the call brings stateCode in line with the state held at construction.
		state.addListener(this);
		new TransportController(this, stateCode);
		setStateValue(state.get(), null);

		// On the default engine, the first two session names are seeded and choosing a session
		// fills in sample marker times through setMarkerTimes.
		if (mixer.isDefaultEngine()) {
			sessionNames.get(0).provider.set("Sample session 1", null);
			sessionNames.get(1).provider.set("Sample session 2", null);
			selectSession.addListener((value, source) -> onMarkerTimesChanged(this, value, source));
		}
	}

	// Maps the recorder state to the transport state code
	public final void setStateValue(Integer value, Object source) { onValueChanged(value, source); }
	@Override
	public final void onValueChanged(Integer value, Object source) {
		// Unboxes the value, so a null state would throw. Values outside the four states leave
		// stateCode unchanged; for example, STATE_REC (2) sets code 1 and STATE_PLAY (1) sets code
		// 2.
		switch (value.intValue()) {
		case STATE_IDLE:
			stateCode.set(0, source);
			break;

		case STATE_PLAY:
			stateCode.set(2, source);
			break;

		case STATE_REC:
			stateCode.set(1, source);
			break;

		case STATE_STOP:
			stateCode.set(3, source);
			break;
		}
	}

	/**
	 * Filter predicate for sessionList; an entry whose name slot holds non-empty text counts as a
	 * session.
	 */
	public static final boolean isSessionNamed(WrappedPlayerFile<Slot<String>> wp) {
		return hasNonEmptyName(wp);
	}

	private static final boolean hasNonEmptyName(WrappedPlayerFile<Slot<String>> wp) {
		return !wp.getName().isEmpty();
	}

	private static final Slot<String> sessionNameValue(WrappedPlayerFile<Slot<String>> wp) {
		return wp.provider;
	}

	/**
	 * Filter predicate for markerList; a marker time of 0 or below is treated as an empty slot.
	 */
	public static final boolean hasPositiveValue(Slot<Integer> v) {
		return isPositive(v);
	}

	private static final boolean isPositive(Slot<Integer> v) {
		return v.get() > 0;
	}

	private static final Slot<Integer> passThrough(Slot<Integer> v) {
		return v;
	}

	public static void onMarkerTimesChanged(UsbRecorder recorder, Integer value, Object source) {
		recorder.setMarkerTimes(value, source);
	}

	// Fills in sample marker times for the selected session
	private final void setMarkerTimes(Integer value, Object source) {
		// Example: selecting session 1 sets three times plus a zero fourth, which markerList
		// drops, so three markers match markerMax 3 and the length is 18000. Session 2 or higher
		// sets four markers and a length of 38000.
		if (value.intValue() < 2) {
			markers.get(0).set(3000, null);
			markers.get(1).set(10000, null);
			markers.get(2).set(12000, null);
			markers.get(3).set(0, null);
			markerMax.set(3, null);
			sessionLen.set(18000, null);
		}
		else {
			markers.get(0).set(3000, null);
			markers.get(1).set(7000, null);
			markers.get(2).set(16000, null);
			markers.get(3).set(25000, null);
			markerMax.set(4, null);
			sessionLen.set(38000, null);
		}
	}

	@Override
	public final Slot<ButtonState> muteSignal() {
		return recordState;
	}

	public final int getActiveLength() {
		// While stopped, reports the position value instead of the session length.
		return state.get() == STATE_STOP ? position.get() : sessionLen.get();
	}

	@Override
	public final ProcessorModule createTrackControl(MixerBase<?> mixer) {
		return null;
	}

	@Override
	public final Slot artistSignal() {
		return null;
	}

	@Override
	public final Slot<Integer> modeSignal() {
		return null;
	}

	@Override
	public final ChannelSend[] getChannels() {
		return new ChannelSend[0];
	}

	@Override
	public final void setMode(int value) {
	}

	@Override
	public final ObservableList getErrorText() {
		return null;
	}

	@Override
	public final void setSelection(int value) {
	}

	@Override
	public final void setVolume(int value) {
		// The state is read once before the switch, so case 1 acts on the state before any change.
		// REC becomes PLAY, PLAY or IDLE becomes REC, and STOP is left unchanged.
		int recState = state.get();
		switch (value) {
		case 0:
			state.set(STATE_IDLE, this);
			break;

		case 1:
			if (recState == STATE_REC) {
				state.set(STATE_PLAY, this);
			}
			else if (recState == STATE_PLAY || recState == STATE_IDLE) {
				state.set(STATE_REC, this);
			}
			break;

		case 2:
			state.set(STATE_STOP, this);
			break;

		// Moves to the next marker only while markerPos is below markerMax; for example, with
		// position 3 and max 3 nothing happens.
		case 6:
			int sp = markerPos.get();
			if (sp < markerMax.get()) {
				selectMarker.set(sp + 1, this);
			}
			break;

		// Moves to the previous marker but never below 1, since marker positions are 1-based.
		case 5:
			sp = markerPos.get();
			if (sp > 1) {
				selectMarker.set(sp - 1, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public final Slot<Integer> positionSignal() {
		return null;
	}

	@Override
	public final void onIndexedValue(int key, String value) {
		// Each key feeds one slot, with a null source. Numeric keys go through Integer.valueOf,
		// which throws NumberFormatException on non-numeric text, and keys not listed are ignored.
		switch (key) {
		case 4:
			sessionPos.set(Integer.valueOf(value), null);
			break;

		case 5:
			markerPos.set(Integer.valueOf(value), null);
			break;

		case 2:
			markerMax.set(Integer.valueOf(value), null);
			break;

		case 3:
			sessionLen.set(Integer.valueOf(value), null);
			break;

		case 8:
			tracks.set(Integer.valueOf(value), null);
			break;

		case 9:
			sessionSpan.set(Integer.valueOf(value), null);
			break;

		case 10:
			sessionOffset.set(Integer.valueOf(value), null);
			break;

		case 11:
			sd1State.set(parseModeCode(value), null);
			break;

		case 12:
			sd2State.set(parseModeCode(value), null);
			break;

		case 13:
			sd1Info.set(value, null);
			break;

		case 14:
			sd2Info.set(value, null);
			break;

		case 15:
			errorMessage.set(value, null);
			break;
		}
	}

	// Maps a card state token from the device to its state code
	private static int parseModeCode(String token) {
		// Only the leading character matters: R gives MODE_ON (1), P gives MODE_PAUSE (2), F gives
		// 3, E gives 4, and anything else gives MODE_OFF. A null token would throw.
		if (token.startsWith("R")) {
			return MODE_ON;
		}
		if (token.startsWith("P")) {
			return MODE_PAUSE;
		}
		if (token.startsWith("F")) {
			return 3;
		}
		if (token.startsWith("E")) {
			return 4;
		}
		return MODE_OFF;
	}

	@Override
	public final Slot<ButtonState> loopSignal() {
		return pauseState;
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
	public final Slot<ButtonState> stopSignal() {
		return idleState;
	}

	@Override
	public final String getCurrentFile() {
		return "USB Player";
	}

	@Override
	public final ObservableList<? extends IPlayerFile> getFileSource() {
		return null;
	}

	@Override
	public final Slot<Integer> levelSignal() {
		return null;
	}

	@Override
	public final Slot[] levelSignals() {
		return null;
	}

	@Override
	public final Slot<ButtonState> playSignal() {
		return playState;
	}

	@Override
	public final Slot<String> titleSignal() {
		return null;
	}

	@Override
	public final Slot nameSignal() {
		return null;
	}

	@Override
	public final Slot<ButtonState> recordSignal() {
		return stopState;
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	@Override
	public final Slot<Integer> sendSignal() {
		return null;
	}

	public static final SteppedSlider sdCardOptions() {
		// The cast succeeds because the builder always creates a SteppedSlider and returns it as
		// its Parameter2 supertype.
		return (SteppedSlider) buildSdCardOptions();
	}

	private static final Parameter2 buildSdCardOptions() {
		// Labels "1" and "2" map to stored values 0 and 1, matching the default of 0 passed to
		// intPref for sdSelect.
		Option[] opts = { new Option("1", 0, 0), new Option("2", 1, 1) };
		return new SteppedSlider("SD Card", opts);
	}


	public static final SteppedSlider sessionSpanOptions() {
		return (SteppedSlider) buildSessionSpanOptions();
	}

	private static final Parameter2 buildSessionSpanOptions() {
		// Four options carry values 0 to 3, and value 0 has an empty label, which matches the
		// default span of 0.
		Option[] opts = { new Option("", 0, 0), new Option("Part 1/2", 1, 1), new Option("Part 2/2", 2, 2),
				new Option("using SD-2", 3, 3) };
		return new SteppedSlider("Session span", opts);
	}

}
