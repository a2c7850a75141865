/*
 * Tape Machine panel: what is bound on send 4 depends on outputMode. When it is true, send 4
 * becomes a toggle keyed "on". When it is false, send 4 becomes an Output slider in dB keyed
 * "outGain". Sends 0 to 3 are always bound as drive, speed and two toggles, after the send 4
 * control.
 */
package blob.effects6;

import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class TapeMachineFx extends FxBase {

	/**
	 * This value is final and is read on every reset, so an instance always binds the same kind of
	 * control on send 4.
	 */
	public final boolean outputMode;

	public TapeMachineFx(FxProcessor fx, boolean outputMode) {
		super(fx);
		this.outputMode = outputMode;
	}

	@Override
	public String getName() {
		return "Tape Machine";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_tape_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.DISTORTION;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		if (outputMode) {
			bindLabeled("on", fx.sends[4].createToggle(1, "On"));
		} else {
			final FloatValueBinding outCtrl = new FloatValueBinding(fx.sends[4], new FormattedLabel(-12.0f, 12.0f, 0.25f, " dB", 1, "Output", 0.0f));

			bindLabeled("outGain", outCtrl);
		}

		final FloatValueBinding drvCtrl = new FloatValueBinding(fx.sends[0], new FormattedLabel(-5.0f, 25.0f, 0.25f, " dB", 1, "Drive", 0.0f));
		bindLabeled("drive", drvCtrl);
		// Speed is a TextLabel with arguments 7.5 and 30, while drive and output use
		// FormattedLabel.
		final FloatValueBinding sprCtrl = new FloatValueBinding(fx.sends[1], new TextLabel(7.50f, 30.0f, 64.0f, "", 0, "Speed", 0.0f));
		bindLabeled("speed", sprCtrl);
		bindLabeled("lowBump", fx.sends[2].createToggle(1, "Lo Bump"));
		bindLabeled("highShelv", fx.sends[3].createToggle(1, "Hi-Shelf"));
	}
}
