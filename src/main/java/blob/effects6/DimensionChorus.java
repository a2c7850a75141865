/*
 * Exposes a modulation effect whose controls are all discrete: four numbered toggles on sends 0 to
 * 3, a MONO/STEREO input choice on send 4, and a dry toggle on send 5. It binds no mix level.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;

public final class DimensionChorus extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.MODULATION; }

	@Override
	public final String getSubtitle() { return "wing_fx_dimcrs_sm"; }

	public DimensionChorus(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Dimension Chorus"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		// The four switches are labelled only "1" to "4", matching their keys sw1 to sw4.
		bindValue("sw1", processor.sends[0].createToggle(1, "1"));
		bindValue("sw2", processor.sends[1].createToggle(1, "2"));
		bindValue("sw3", processor.sends[2].createToggle(1, "3"));
		bindValue("sw4", processor.sends[3].createToggle(1, "4"));
		bindValue("inMode", processor.sends[4].createChoice(new String[]{"MONO", "STEREO"}, "Mode", 0));
		bindValue("dry", processor.sends[5].createToggle(1, "Dry"));
	}
}
