/*
 * Builds a ParamSetter channel strip for a module. It creates fader, on and optional pan, stereo,
 * mono and mono-level preference slots under prefix plus name, and routes each under the module's
 * mode. It then attaches aux sends for the matrix or mix bus range, and registers a config store
 * for mode 1. Each call to createTrack makes new slots and sends.
 */
package blob.mixer23;

import blob.remote2.TaggedCallback;
import blob.channel11.EqDefaults;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.mixer15.ChannelStrip;
import blob.mixer15.TrackBuilder;
import blob.mixer20.BaseChannel;
import blob.strips5.ChannelModule;
import blob.param.curve.HasLabel;
import blob.scale.DynamicsModule;
import blob.config.ConfigStore;
import blob.routing19.TransportAdapter;
import blob.binding7.Slot;

public final class ChannelFactory extends TrackBuilder<ChannelModule> {

	public final String name;

	/**
	 * Taken from the module descriptor's label; also the base of the send paths.
	 */
	public final String prefix;

	/**
	 * The module's mode, used as the routing index and to decide whether a config store is
	 * registered.
	 */
	public final int trackIndex;

	@Override
	public final ChannelStrip createTrack() {
		ChannelModule mod = this.factory;
		Sink sink = mod.engine;
		// The mixer passed here supplies the curves ParamSetter uses when parsing text.
		ParamSetter track = new ParamSetter(this.mixer);
		String basePath = this.prefix + this.name;
		Slot<Float> fader = this.prefs.scopedFloatPref(
				basePath + "/fader", 0.0F, this.curves.decayCurve);
		track.setFader(fader);
		this.registry.route(this.trackIndex, fader);
		Slot<Boolean> on = this.prefs.booleanPref(basePath + "/on", true);
		track.setOn(on);
		this.registry.route(this.trackIndex, on);
		if (this.fixedLayout) {
			Slot<Float> pan = this.prefs.scopedFloatPref(
					basePath + "/pan", 0.5F, this.curves.tuneCurve);
			track.setPan(pan);
			this.registry.route(this.trackIndex, pan);
		}
		// Both routeSends blocks are gated by the same flag, so stereo, mono and mono level are
		// all created or all omitted.
		if (this.routeSends) {
			Slot<Boolean> stereo = this.prefs.booleanPref(basePath + "/st", true);
			track.setStereo(stereo);
			this.registry.route(this.trackIndex, stereo);
		}
		if (this.routeSends) {
			Slot<Boolean> mute = this.prefs.booleanPref(basePath + "/mono", false);
			track.setMute(mute);
			this.registry.route(this.trackIndex, mute);
			Slot<Float> muteLevel = this.prefs.scopedFloatPref(
					basePath + "/mlevel", 0.0F, this.curves.decayCurve);
			track.muteLevel = muteLevel;
			track.bindTyped(((ParamKeys.StereoKeys) null).MASTER_LEVEL, muteLevel).name = "Mono level";
			this.registry.route(this.trackIndex, muteLevel);
		}
		DynamicsModule cfg = (DynamicsModule) this.curves;
		HasLabel labeler = null;
		int offset = 0;
		int count = 0;
		// If the module has both entry 7 and entry 4, the mix-bus block runs second and its range
		// and labeler win; with neither, count stays 0 and the send array is empty.
		if (mod.hasEntry(7)) {
			BaseChannel range = this.mixer.model.matrixBus;
			count = range.count;
			offset = range.offset;
			labeler = new TaggedCallback(21, cfg);
		}
		if (mod.hasEntry(4)) {
			BaseChannel range = this.mixer.model.mixBus;
			count = range.count;
			offset = range.offset;
			labeler = new TransportAdapter(23, cfg);
		}
		AuxSend[] sends = new AuxSend[count];
		if (count > 0) {
			String sendPrefix = Log2.concat(this.prefix, "/mix/");
			for (int i = 0; i < count; i++) {
				// Each send path is prefix, "/mix/" and the 1-based send number padded by pad2,
				// and each send's index is the range offset plus i.
				String sendPath = EqDefaults.builderOf(sendPrefix).append(SerialHelper.pad2(i + 1)).toString();
				// odd sends share the mode of the preceding even send
				if (i % 2 == 0) {
					sends[i] = new AuxSend(sendPath, mod, offset + i, true, labeler);
				} else {
					AuxSend prev = sends[i - 1];
					// Built without pan or labeler, then handed the even neighbour's tap slot;
					// this relies on even sends always being created first.
					AuxSend send = new AuxSend(sendPath, mod, offset + i, false, null);
					send.setTap(prev.tap);
					sends[i] = send;
				}
			}
		}
		track.sends = sends;
		// Only mode 1 registers a store, so only then can indexed text reach the track's
		// onIndexedValue.
		if (this.trackIndex == 1) {
			String storePath = Log2.concat(this.prefix, this.name);
			ConfigStore store = new ConfigStore(storePath, track);
			sink.put(store);
		}
		return track;
	}

	public ChannelFactory(ChannelModule module, String trackName) {
		super(module, 0);
		// Cleared before the fields are assigned; createTrack does not read it.
		this.resolveParams = false;
		this.name = trackName;
		this.trackIndex = module.mode;
		this.prefix = module.descriptor.getLabel();
	}
}
