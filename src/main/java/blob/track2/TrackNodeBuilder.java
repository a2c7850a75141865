/*
 * Builds the strip for a channel configuration. The result is a MainBusNode with fader and on
 * bindings; when the location bus id is not 8 it also gets pan and width. Main sends, sends for
 * routes 4 and 7, a width value and a tap selector are added when their conditions hold. The nodes
 * list is shared state: createTrack clears it, addRouteNodes and addIndividualNodes append to it,
 * and createTrack then turns it into the sends array. nodes must therefore be assigned before the
 * first call.
 */
package blob.track2;

import blob.binding4.NotBinding;
import blob.binding4.NullSafeDelegate;
import blob.channel.ParamFactory;
import blob.bindings3.IndexedChoice;
import blob.bindings3.Inverter;
import blob.dynamics2.ParamKeys;
import blob.eq3.TapLabelUpdater;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendOutput;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.model.ListNode;
import blob.param.ParamTable;
import blob.param.TypeParam;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.d5.SteppedSlider;
import blob.strings.StringDecoder;
import blob.tree.TreeNode;
import blob.wing3.WingNames;

import java.util.ArrayList;

public final class TrackNodeBuilder extends TrackBuilder<blob.channel12.ChannelStrip> {

	public ArrayList<SendTrack> nodes;

	@Override
	public ChannelStrip createTrack() {
		ArrayList<SendTrack> nodeList = nodes;
		// Clearing first keeps sends from an earlier call out of this strip.
		nodeList.clear();
		Slot<Boolean> onSlot;
		MainBusNode result = new MainBusNode();
		// mainSends starts empty, so createOutputs falls back to the base outputs unless the
		// main-send block below replaces it.
		result.mainSends = new SendOutput[0];
		blob.channel12.ChannelStrip cfg = this.factory;
		WingNames nameProvider = cfg.names;
		String faderLabel = nameProvider.caption();
		ParamCurveSet curves = this.curves;
		result.setFader(bindFloat(faderLabel, curves.decayCurve));
		onSlot = bindBoolean(nameProvider.placeholderText(), false);
		Slot<Boolean> pan = bindBoolean(nameProvider.prefix().concat(StringDecoder.decode(-31613172197584L)), false);
		// A location with bus id 8 gets only the inverted on flag; no pan is bound and gain stays
		// null. Any other location combines the on flag, the secondary flag and a registered
		// resource preference through an Inverter, and also binds pan and a width gain.
		if (cfg.location.id == 8) {
			result.setOn(new NotBinding(onSlot));
		} else {
			String onLabel = nameProvider.prefix().concat(StringDecoder.decode(-31656121870544L));
			Slot curve = this.prefs.resourcePref(0, onLabel);
			this.tracker.register(curve);
			result.setOn(new Inverter(onSlot, pan, curve));
			String panLabel = nameProvider.altText();
			result.setPan(this.bindFloat(panLabel, curves.tuneCurve));
			String gainLabel = nameProvider.prefix().concat(StringDecoder.decode(-31711956445392L));
			result.gain = this.bindFloat(gainLabel, curves.getCurve("wid"));
			// The same gain slot is also exposed under the stereo width key.
			result.bindTyped(ParamKeys.StereoKeys.WIDTH, result.gain);
		}
		// When resolveParams is set, gain is wrapped in a NullSafeDelegate.
		if (this.resolveParams) {
			result.gain = NullSafeDelegate.of(result.gain);
		}
		Bus bus = cfg.location;
		WingNames names = cfg.names;
		// Route 6 adds four main sends inside a "mainSends" container. Their ids are
		// mainBus.offset plus 0 to 3, so an offset of 20 gives ids 20 to 23. Each send is named
		// through SendSlot.
		if (bus.containsRouteId(6)) {
			Bus mainBus = cfg.project.mainBus;
			SendOutput[] sources = new SendOutput[4];
			ListNode container = new ListNode();
			TreeNode model = container.getModel();
			model.key = "mainSends";
			model.name = "Main Sends";
			for (int i = 0; i < 4; i++) {
				int id = mainBus.offset + i;
				SendSlot source = new SendSlot(id, i);
				String sendOnLabel = names.groupLabel(mainBus, i, 0);
				Slot<Boolean> slot = bindBoolean(sendOnLabel, false);
				source.setOn(slot);
				String label = names.shortLabel(mainBus, i, 0);
				source.setLevel(bindFloat(label, curves.decayCurve));
				String tapLabel = names.formatLabel(i, mainBus);
				// Main send taps default to 0 on the busToBusTap curve, whereas shared-slot sends
				// use a scoped preference that defaults to 1.
				source.setTap(bindInt(tapLabel, 0, curves.getCurve("busToBusTap")));
				sources[i] = source;
				container.addContainerChild(source, false);
			}
			result.addContainerChild(container, false);
			result.mainSends = sources;
		}
		ChannelSlot source;
		// For route 4, a location that is itself bus id 4 uses its own first route slot on bus id
		// 4, with one send per slot position. Any other location gets one individual control per
		// channel of the project's mix bus. Route 4 is handled before route 7, so its sends come
		// first in the array.
		if (bus.containsRouteId(4)) {
			if (cfg.location.id == 4) {
				Bus location = cfg.location;
				source = null;
				for (ChannelSlot slot : location.routes) {
					if (slot.bus.id == 4) {
						source = slot;
						break;
					}
				}
				this.addRouteNodes(source);
			} else {
				this.addIndividualNodes(cfg.project.mixBus);
			}
		}

		if (cfg.location.containsRouteId(7)) {
			Bus location = cfg.location;
			// Route 7 follows the same choice, except that location ids 4 and 6 both use their own
			// route slot on bus id 7.
			if (location.id == 4 || location.id == 6) {
				source = null;
				for (ChannelSlot channelSlot : cfg.location.routes) {
					if (channelSlot.bus.id == 7) {
						source = channelSlot;
						break;
					}
				}
				this.addRouteNodes(source);
			} else {
				this.addIndividualNodes(cfg.project.matrixBus);
			}
		}


		result.sends = nodeList.toArray(new SendTrack[0]);

		// Entry 15 adds a width value under "w" on the wid curve.
		if (cfg.hasEntry(15)) {
			String widthLabel = nameProvider.prefix().concat(StringDecoder.decode(-32068438730960L));
			result.bindValue("w", bindFloat(widthLabel, curves.getCurve("wid")));
		}
		if (cfg.hasEntry(18)) {
			String tapLabel = nameProvider.prefix().concat(StringDecoder.decode(-31935294744784L));
			// The tap defaults to "4". tapNames and the slider positions both have eight entries,
			// listed in the same order.
			Slot<String> tapSlot = bindString(tapLabel, "4");
			String[] tapNames = {"IN", "FILT", "3", "4", "5", "PFL", "AFL", "POST"};
			SteppedSlider slider = new SteppedSlider("Tap", new SendPosition[]{new SendPosition(0, 0, 0, "In"), new SendPosition(0, 1, 1, "Post Filter"), new SendPosition(2, 2, 2, "Post Proc 1"), new SendPosition(3, 3, 3, "Post Proc 2"), new SendPosition(4, 4, 4, "Post Proc 3"), new SendPosition(4, 5, 5, "Pre Fader"), new SendPosition(5, 6, 6, "Post Fader"), new SendPosition(7, 7, 7, "Post Ins.")});
			IndexedChoice tapChoice = new IndexedChoice(tapSlot, tapNames, slider);
			// The tap value is hidden. The TapLabelUpdater is not stored, so whatever it does
			// comes from its constructor.
			result.bindValue(ParamKeys.StereoKeys.TAP.name, tapChoice).setHidden();
			new TapLabelUpdater(tapChoice, result);
		}
		return result;
	}

	/**
	 * Appends one send per slot position, with id bus.offset + j. Each send gets an on switch that
	 * defaults to true, a level on the decay curve, and a tap kept as a scoped preference that
	 * defaults to 1 and is registered with the tracker. For example, offset 8 with two positions
	 * gives sends 8 and 9.
	 */
	public void addRouteNodes(ChannelSlot route) {
		blob.channel12.ChannelStrip cfg;
		Bus bus;
		for (int j = 0; j < route.getSlotCount(); j++) {
			cfg = this.factory;
			bus = route.bus;
			SendTrack sink = new SendTrack(bus.offset + j);
			String onLabel = cfg.names.groupLabel(bus, j, 0);
			Slot<Boolean> onSlot = bindBoolean(onLabel, true);
			sink.setOn(onSlot);
			String label = cfg.names.shortLabel(bus, j, 0);
			ParamCurveSet curves = this.curves;
			sink.setLevel(bindFloat(label, curves.decayCurve));
			String tapLabel = cfg.names.formatLabel(j, bus);
			Parameter2 curve = curves.getCurve("busToBusTap");
			Slot<Integer> tap = this.prefs.scopedIntPref(tapLabel, 1, curve);
			this.tracker.register(tap);
			sink.setTap(tap);
			this.nodes.add(sink);
		}
	}

	/**
	 * Appends one TrackControlNode per channel of the bus, with id bus.offset + i. Each node gets
	 * on, level and pan, plus an "Ind. Pan" value that inverts a bound flag. It also gets an "Ind.
	 * Mute" value kept as a registered boolean preference, and a tap choice among PRE, POST and
	 * GRP that defaults to PRE.
	 */
	public void addIndividualNodes(Bus bus) {
		ParamCurveSet curves = (ParamTable) this.curves;
		for (int i = 0; i < bus.count; i++) {
			TrackControlNode control = new TrackControlNode(bus.offset + i);
			blob.channel12.ChannelStrip cfg = this.factory;
			WingNames nameProvider = cfg.names;
			String on = nameProvider.groupLabel(bus, i, 0);
			Slot<Boolean> onParam = bindBoolean(on, true);
			control.setOn(onParam);
			String faderLabel = nameProvider.shortLabel(bus, i, 0);
			control.setLevel(bindFloat(faderLabel, curves.decayCurve));
			String panLabel = nameProvider.formatValue(i, bus);
			control.setPan(bindFloat(panLabel, curves.tuneCurve));
			String pfl = nameProvider.sendPath(i, bus);
			Slot<Boolean> panSlot = bindBoolean(pfl.concat(StringDecoder.decode(-32102798469328L)), false);
			control.bindValue(TrackControlNode.panKey.name, new NotBinding(panSlot)).name = "Ind. Pan";
			String sendPath = nameProvider.sendPath(i, bus);
			String muteLabel = sendPath.concat(StringDecoder.decode(-32132863240400L));
			Slot<Boolean> muteSlot = this.prefs.booleanPref(muteLabel, false);
			control.bindValue(TrackControlNode.muteKey.name, muteSlot).name = "Ind. Mute";
			this.tracker.register(muteSlot);
			String tapLabel = nameProvider.formatLabel(i, bus);
			Slot<String> tapSlot = bindString(tapLabel, "PRE");
			String[] tapNames = {"PRE", "POST", "GRP"};
			// The positions are built by SendPosition.fromIndex from (4,0), (5,1) and (6,2), in
			// the same order as tapNames.
			TypeParam track = new TypeParam("Tap", new SendPosition[]{SendPosition.fromIndex(4, 0), SendPosition.fromIndex(5, 1), SendPosition.fromIndex(6, 2)});
			IndexedChoice tapChoice = new IndexedChoice(tapSlot, tapNames, track);
			control.setTap(tapChoice);
			this.nodes.add(control);
		}
	}

	/**
	 * Main send output whose route name ParamFactory.appendSum builds from the prefix "M",
	 * sendIndex and 1.
	 */
	public static final class SendSlot extends SendOutput {
		public final int sendIndex;

		@Override
		public String getRouteName() {
			StringBuilder sb = new StringBuilder("M");
			return ParamFactory.appendSum(sendIndex, 1, sb);
		}

		public SendSlot(int routeId, int sendIndex) {
			super(routeId);
			this.sendIndex = sendIndex;
		}
	}

	public TrackNodeBuilder(blob.channel12.ChannelStrip track) {
		super(track, 0);
	}
}
