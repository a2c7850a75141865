/*
 * Receives indexed text values for a channel strip and writes them into the strip's on, fader,
 * stereo and pan slots. Numeric fields are passed through the host's routing curves first. A role
 * whose slot is null is skipped, except role 3, which falls through to role 4 when there is no
 * stereo slot.
 */
package blob.channel11;

import blob.param.curve.ParamCurveSet;
import blob.effects16.EffectTypeAdapter;
import blob.mixer15.ChannelStrip;
import blob.mixsession.MixerBase;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class BandControl extends ChannelStrip implements Listener {
	public final MixerBase<?> host;

	@Override
	public final void onIndexedValue(int role, String value) {
		ParamCurveSet curves = host.routing;
		switch (role) {
		case 1:
			if (on != null)
				EffectTypeAdapter.putByKey(value, on, null);
			break;
		case 2:
			if (fader != null) {
				float f = ConfigStore.parseValue(value);
				// The fader stores the decay curve's normalized value, not the raw parsed number.
				f = curves.decayCurve.normalize(f);
				fader.set(f, null);
			}
			break;
		case 3:
			Slot<Boolean> lr = stereo;
			if (lr == null)
				onIndexedValue(role + 1, value); // Without a stereo switch the value is handled as the next field
			else
				EffectTypeAdapter.putByKey(value, lr, null);
			break;
		case 4:
			if (pan != null) {
				float f = Float.parseFloat(value);
				f = curves.tuneCurve.normalize(f);
				pan.set(f, null);
			}
			break;
		}
	}

	public BandControl(MixerBase<?> channel) {
		host = channel;
	}
}
