/*
 * Builds a ChannelStrip of fader, on, pan and send bindings, choosing one of three layouts by the
 * int given to the constructor: 0 reads ChannelSettings, 1 reads a PageView, and any other value
 * reads a channelstrip3 ChannelStrip. Each case casts the inherited factory to its own type, so
 * mode and the factory's real class must agree or the cast throws ClassCastException. Strip-level
 * controls go through the inherited bindFloat and bindBoolean. Send controls are made per route
 * slot straight from the session's PrefFactory and put into its Registry before being attached.
 * Sends from all routes are gathered into one list and stored as an array on the result.
 */
package blob.builders;

import blob.compressor3.CompressorSideParam;
import blob.binding4.NotBinding;
import blob.channel7.ChannelSettings;
import blob.discovery2.BoardDescriber;
import blob.mixer.discovery.ChannelLabels;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.ju.MixTarget;
import blob.mixer20.ChannelSlot;
import blob.mixer20.Bus;
import blob.netheader.MultiFactory;
import blob.pageview.PageView;
import blob.pref.PrefFactory;
import blob.dispatch2.Registry;
import blob.strings.StringDecoder;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ChannelSeriesBuilder extends TrackBuilder {

	/**
	 * Selects the case in createTrack: 0 and 1 are fixed layouts, and every other value, negative
	 * ones included, falls to the default case.
	 */
	public final int mode;

	public ChannelSeriesBuilder(blob.strips4.ChannelStrip p, int trackIndex) {
		super(p);

		this.mode = trackIndex;
	}

	@Override
	public final ChannelStrip createTrack() {
		switch(mode) {
			case 0: {
				ChannelStrip result = new ChannelStrip();

				ChannelSettings settings = (ChannelSettings) this.factory;
				result.setFader(this.bindFloat(settings.params.caption(), curves.decayCurve));

				result.setOn(new NotBinding(bindBoolean(settings.params.placeholderText(), false)));
				result.setStereo(this.bindBoolean(settings.params.detailText(), true));

				// If both entries 9 and 10 are present, both setPan calls run and the entry-10
				// binding is the one left in place.
				if(settings.hasEntry(9)) {
					result.setPan(this.bindFloat(settings.params.altText(), curves.panCurve));
				}

				if(settings.hasEntry(10)) {
					result.setPan(this.bindFloat((settings.params.baseDescription()).concat(StringDecoder.decode(-42024172923088L)), curves.getCurve("w")));
				}

				ArrayList sends = new ArrayList<>();

				// One send is built for each slot index of each route, in route order, so the
				// sends array is the concatenation of all routes.
				for(ChannelSlot slot : settings.location.routes) {
					Bus group = slot.bus;
					MixerBase mixer = settings.session;
					BoardDescriber params = settings.params;
					ParamCurveSet routing = mixer.routing;
					Registry scheduler = mixer.scheduler;
					PrefFactory prefs = mixer.dataSource;
					for(int i = 0; i < slot.getSlotCount(); i++) {
						int start = group.offset;
						int type = group.type;
						// negative starts count downwards
						int index = start + i;
						if(start < 0) {
							// Example: start -3 gives indices -3, -4, -5; start 2 gives 2, 3, 4.
							index = start - i;
						}
						SendTrack send = new CompressorSideParam(index);
						Slot<Boolean> onSlot = prefs.booleanPref(params.groupLabel(group, i, 0), false);
						// Every slot made here is registered with the scheduler before it is
						// attached to the send.
						scheduler.put(onSlot);
						// Type 5 sends get only the on slot, used as is; every other type gets the
						// on slot wrapped in NotBinding plus a level slot.
						if(type == 5) {
							send.setOn(onSlot);
						} else {
							send.setOn(new NotBinding(onSlot));

							Slot<Float> levelSlot = prefs.defaultFloatPref(params.shortLabel(group, i, 0), routing.decayCurve);
							scheduler.put(levelSlot);
							send.setLevel(levelSlot);
							// Pan goes only on even indices of type 4 buses, one per pair: with
							// four slots, i = 0 and i = 2 get a pan slot.
							if(i % 2 == 0 && type == 4) {
								Slot<Float> panSlot = prefs.defaultFloatPref(params.formatValue(i, group), routing.panCurve);
								scheduler.put(panSlot);
								send.setPan(panSlot);
							}
						}
						sends.add(send);
					}
				}

				// toArray with a zero-length array returns a new SendTrack array sized to the
				// list; no routes give an empty array.
				result.sends = ((SendTrack[])sends.toArray(new SendTrack[0]));

				return result;
			}
			case 1: {
				ChannelStrip result = new ChannelStrip();
				PageView page = (PageView)factory;

				// Only locations of kind 4 get on and fader bindings; other kinds leave the
				// strip's own defaults.
				if(page.location.kind == 4) {
					result.setOn(new NotBinding(bindBoolean(page.toolbar.placeholderText(), false)));
					result.setFader(bindFloat(page.toolbar.caption(), curves.decayCurve));
				}

				result.sends = new SendTrack[0];

				ArrayList sends = new ArrayList<>();
				// Assumes at least one target; only the first target's channel is used.
				int targetChannel = page.settings.targets.get(0).channel;

				for(ChannelSlot slot : page.location.routes) {
					Bus span = slot.bus;
					for(int i = 0; i < slot.getSlotCount(); i++) {
						// Unlike the other cases, a plain SendTrack is used and the index always
						// counts upwards from the offset.
						SendTrack send = new SendTrack(span.offset + i);

						// Compares the slot index i, not offset + i, so with target channel 1 the
						// second send of every route gets the same toolbar bindings as the strip.
						if(i == targetChannel) {
							send.setOn(new NotBinding(bindBoolean(page.toolbar.placeholderText(), false)));
							send.setLevel(bindFloat(page.toolbar.caption(), curves.decayCurve));
						}

						sends.add(send);
					}
				}

				result.sends = ((SendTrack[])sends.toArray(new SendTrack[0]));

				return result;
			}
			default: {
				ChannelStrip result = new ChannelStrip();

				blob.channelstrip3.ChannelStrip strip = (blob.channelstrip3.ChannelStrip)this.factory;
				result.setFader(this.bindFloat(strip.labels.caption(), curves.decayCurve));

				if(strip.hasEntry(10)) {
					result.setStereo(this.bindBoolean(strip.labels.detailText(), true));

					// Mute is bound only when the main bus has channels, and its level
					// additionally needs entry 21.
					if(session.model.mainBus.count > 0) {
						result.setMute(this.bindBoolean(strip.labels.getBaseLabel().concat(StringDecoder.decode(-37471507589328L)), false));
						if(strip.hasEntry(21)) {
							Slot muteLevel = result.muteLevel = this.bindFloat(strip.labels.getBaseLabel().concat(StringDecoder.decode(-37497277393104L)), curves.decayCurve);
							// Exposes the mute level under the typed master-level key, naming that
							// binding "Mono level".
							result.bindTyped(((ParamKeys.StereoKeys) null).MASTER_LEVEL, muteLevel).name = "Mono level";
						}
					}
				}

				if(strip.hasEntry(1)) {
					Slot pan = this.bindFloat(strip.labels.altText(), curves.panCurve);
					// A location that is not stereo also gets a width control on the stPan curve.
					if(!strip.location.stereo) {
						result.bindValue("width", this.bindFloat((strip.labels.getBaseLabel()).concat(StringDecoder.decode(-37664781117648L)), curves.getCurve("stPan")));
					}
					result.setPan(pan);
				}

				if(strip.hasEntry(0)) {
					Slot n = this.bindBoolean(strip.labels.placeholderText(), false);
					result.setOn(new NotBinding(n));
				}

				ArrayList sends = new ArrayList<>();

				for(ChannelSlot slot : strip.location.routes) {
					Bus group = slot.bus;
					MixerBase mixer = strip.session;
					ChannelLabels params = strip.labels;
					ParamCurveSet routing = mixer.routing;
					Registry scheduler = mixer.scheduler;
					PrefFactory prefs = mixer.dataSource;
					for(int i = 0; i < slot.getSlotCount(); i++) {
						SendTrack send = new CompressorSideParam(group.offset + i);
						Slot<Boolean> onSlot = prefs.booleanPref(params.groupLabel(group, i, 0), false);
						scheduler.put(onSlot);
						// Unlike case 0, the on slot is attached directly, not wrapped.
						send.setOn(onSlot);
						int type = group.type;
						if(type != 5) {
							Slot<Float> levelSlot = prefs.defaultFloatPref(params.shortLabel(group, i, 0), routing.decayCurve);
							scheduler.put(levelSlot);
							send.setLevel(levelSlot);
						}
						// This check is independent of the type 5 check above, so type 4 sends get
						// level and pan.
						if(i % 2 == 0 && type == 4) {
							Slot<Float> panSlot = prefs.defaultFloatPref(params.formatValue(i, group), routing.panCurve);
							scheduler.put(panSlot);
							send.setPan(panSlot);
							if(!strip.location.stereo) {
								// The width key is the base label, a decoded suffix, then i + 1
								// and i + 2 as decimal digits: for i = 0 it ends in "12", for i =
								// 2 in "34".
								send.bindValue("width", ObjectFactory.bindFloatParameter(routing, "stPan", prefs, MultiFactory.appendTimestamp(-38261781571792L, (new StringBuilder()).append(params.getBaseLabel()).append(StringDecoder.decode(-38240306735312L)).append(i + 1).append(i + 2)), scheduler));
							}
						}
						sends.add(send);
					}
				}

				result.sends = ((SendTrack[])sends.toArray(new SendTrack[0]));
				return result;
			}
		}
	}
}
