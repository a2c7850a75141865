/*
 * Builds one send fader for a mix node. Its level, on, tap and optional pan slots are created
 * under the tap name and routed through the session scheduler on the node's mode. Incoming indexed
 * values update the level, the enabled flag, the tap mode (parsed from a keyword) and the pan.
 * Whether the send exposes its own on switch depends on the tap mode being 5.
 */
package blob.channel11;

import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Sink;
import blob.effects16.EffectTypeAdapter;
import blob.mixer15.SendFader;
import blob.mixsession.MixerBase;
import blob.inputs2.MixNode;
import blob.pref.PrefFactory;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class ChannelBand extends SendFader implements Listener {
	public final MixerBase<?> channel;

	public ChannelBand(String tapName, MixNode source, int targetIndex, boolean panEnabled, HasLabel options) {
		super(targetIndex);
		ConfigStore bundle = new ConfigStore(tapName, this);

		int connection = source.mode;
		MixerBase<?> channel = source.session;
		this.channel = channel;
		Sink sink = source.session.scheduler;
		MixerBase<?> mc = channel;

		PrefFactory prefs = mc.dataSource;
		ParamCurveSet curves = source.mixer;

		Slot<Float> fader = prefs.createFloat(tapName.concat("/level"), 0.0f, curves.decayCurve);
		this.setLevel(fader);
		sink.route(connection, fader);

		Slot<Boolean> liveOnly = prefs.createBoolean(tapName.concat("/grpon"), false);
		this.setOn(liveOnly);
		sink.route(connection, liveOnly);

		Slot<Integer> tap = prefs.createInt(tapName.concat("/tap"), 0, options);
		this.setTap(tap);
		sink.route(connection, tap);

		if (panEnabled) {
			pan = prefs.createFloat(tapName.concat("/pan"), 0.5f, curves.tuneCurve);
			sink.route(connection, pan);
		}

		// Only connection mode 1 hands the config store, bound to this listener, to the sink. In
		// other modes the store is created but not passed on.
		if (connection == 1)
			sink.put(bundle);
	}

	@Override
	public final boolean isEnabledOrDefault() {
		// Returns true when the tap is not mode 5. In mode 5 the result is the enabled slot's
		// value, because getOnProperty returns that slot exactly when hasNoLevel is true.
		return !hasNoLevel() || getOnProperty().get();
	}

	@Override
	public final Slot<Boolean> getOnProperty() {
		if (hasNoLevel())
			return enabled;
		else
			return null;
	}

	@Override
	public final boolean hasNoLevel() {
		return tap.get().intValue() == 5;
	}

	@Override
	public final void onIndexedValue(int role, String value) {
		ParamCurveSet curves = channel.routing;
		switch (role) {
		case 1: {
			float decay = ConfigStore.parseValue(value);
			decay = curves.decayCurve.normalize(decay);
			level.set(decay, null);
			break;
		}
		case 2:
			Slot<Boolean> boolRef = enabled;
			if (boolRef != null)
				EffectTypeAdapter.putByKey(value, boolRef, null);
			break;
		case 3: {
			int mode;
			// Tap keywords map to mode numbers, e.g. "GRP" maps to 5, which makes hasNoLevel true.
			// Any unknown keyword gives 0.
			switch (value) {
			case "POSTEQ":
				mode = 2;
				break;
			case "GRP":
				mode = 5;
				break;
			case "PRE":
				mode = 3;
				break;
			case "POST":
				mode = 4;
				break;
			case "PREEQ":
				mode = 1;
				break;
			default:
				mode = 0;
				break;
			}
			tap.set(mode, null);
			break;
		}
		case 4:
			float pan = Float.parseFloat(value);
			pan = curves.tuneCurve.normalize(pan);
			if (this.pan != null)
				this.pan.set(pan, null);
			break;
		}
	}
}
