/*
 * Channel strip that, as a config listener, writes indexed text fields into its slots: 1 on, 2
 * fader, 3 stereo, 4 pan, 5 mono switch, 6 mono level. A field whose slot is null is ignored.
 * Index 3 is passed on to index 4 when no stereo slot exists, so the same text then sets pan; for
 * example, "0.5" at index 3 without stereo goes through the tune curve into pan.
 */
package blob.mixer23;

import blob.effects16.EffectTypeAdapter;
import blob.mixer15.ChannelStrip;
import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class ParamSetter extends ChannelStrip implements Listener {

	public final MixerBase<?> source;

	@Override
	public final void onIndexedValue(int index, String text) {
		// Level-type fields go through parseLevel and the decay curve; pan goes through
		// Float.parseFloat and the tune curve.
		ParamCurveSet cfg = this.source.routing;
		if (index == 2) {
			if (this.fader != null) {
				float rawVal = ConfigStore.parseLevel(text);
				float convValue = cfg.decayCurve.parseDisplayValue(rawVal);
				this.fader.set(convValue, null);
			}
		} else if (index == 3) {
			Slot<?> panSlot = this.stereo;
			if (panSlot == null) {
				// no stereo switch: the value belongs to the next field
				onIndexedValue(index + 1, text);
				return;
			}
			EffectTypeAdapter.putByKey(text, this.stereo, null);
		} else if (index == 4) {
			if (this.pan != null) {
				float rawVal = Float.parseFloat(text);
				float convValue = cfg.tuneCurve.parseDisplayValue(rawVal);
				this.pan.set(convValue, null);
			}
		} else if (index == 5) {
			Slot<?> monoSlot = this.mute;
			if (monoSlot != null) {
				EffectTypeAdapter.putByKey(text, this.mute, null);
			}
		} else if (index == 6) {
			if (this.muteLevel != null) {
				float rawVal = ConfigStore.parseLevel(text);
				float convValue = cfg.decayCurve.parseDisplayValue(rawVal);
				this.muteLevel.set(convValue, null);
			}
		} else if (index == 1) {
			Slot<?> onSlot = this.on;
			if (onSlot != null) {
				EffectTypeAdapter.putByKey(text, this.on, null);
			}
		}
	}

	public ParamSetter(MixerBase<?> source) {
		this.source = source;
	}
}
