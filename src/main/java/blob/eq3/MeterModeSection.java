/*
 * Delay section for a channel strip whose enable flag, time value and unit mode are session
 * preferences put into the strip's engine registry. The time editor switches among four units
 * named by the mode string. On every mode change the current time is converted to linear form, the
 * unit is switched, and the value is converted back and stored. The constructor applies the stored
 * mode once at the end.
 */
package blob.eq3;

import blob.strings.StringDecoder;
import blob.mixsession.MixerBase;
import blob.wing3.WingNames;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param.TimeParam;
import blob.param.TimeParam.MsTime;
import blob.pref.PrefFactory;
import blob.dispatch2.Registry;
import blob.dynamics2.DelaySection;
import blob.session12.MixerSessionBase;
import blob.strips4.ChannelStrip;

public final class MeterModeSection extends DelaySection implements Callback<String> {
	public final TimeParam freqEditor;
	public final Slot<String> modeParam;

	public MeterModeSection(final ChannelStrip fullPath) {
		super();
		final MixerBase pathSettings = fullPath.session;
		// The strip's session must be a MixerSessionBase and the strip a
		// blob.channel12.ChannelStrip, or these casts throw ClassCastException.
		final PrefFactory preferencesFactory = ((MixerSessionBase) pathSettings).prefs;
		final WingNames namingScheme = ((blob.channel12.ChannelStrip) fullPath).names;
		final Slot<Boolean> holdParam = preferencesFactory.booleanPref(namingScheme.iconName(), false);
		this.setEnabled(holdParam);
		final Registry fullRegistry = fullPath.engine;
		fullRegistry.put(holdParam);
		final MsTime msTime = new MsTime();
		(this.freqEditor = new TimeParam(msTime.step)).delegate = msTime;
		final Slot<Float> freqParam = ((MixerSessionBase) pathSettings).prefs.scopedFloatPref(namingScheme.hintText(),
				0.0f, this.freqEditor);
		this.setTime(freqParam);
		fullRegistry.put(freqParam);
		final PrefFactory prefs = ((MixerSessionBase) pathSettings).prefs;
		final int nameIndex = namingScheme.source.location.id;
		String prefKey;
		// Strips whose location id is 0 or 1 use a different mode key from all other strips; both
		// keys start with the strip prefix.
		if (nameIndex != 0 && nameIndex != 1) {
			prefKey = namingScheme.prefix().concat(StringDecoder.decode(-32510820362448L));
		} else {
			prefKey = namingScheme.prefix().concat(StringDecoder.decode(-32442100885712L));
		}
		fullRegistry.put(this.modeParam = prefs.stringPref(prefKey, "MS"));
		this.modeParam.addListener(this);
		// Applies the stored mode once, so the editor starts in the right unit without waiting for
		// a change.
		this.onValueChanged(this.modeParam.get(), null);
	}

	@Override
	public final void onValueChanged(final String valueField, final Object newValue) {
		final float freq = this.time.get().floatValue();
		// The linear value is taken before the mode switch and converted back after it, and it is
		// written with null as the sender.
		final float linear = this.freqEditor.delegate.toLinear(freq);
		if ("M".equals(valueField)) {
			this.freqEditor.setMode(0);
		} else if ("FT".equals(valueField)) {
			this.freqEditor.setMode(1);
		} else if ("MS".equals(valueField)) {
			this.freqEditor.setMode(2);
		} else if ("SMP".equals(valueField)) {
			this.freqEditor.setMode(3);
		}
		final float v3 = this.freqEditor.delegate.fromLinear(linear);
		this.time.set(v3, null);
	}
}
