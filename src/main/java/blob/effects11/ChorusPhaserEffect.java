/*
 * One effect class covers two modulation effects, picked by mode: 0 is the chorus and any other
 * value the phaser. The mode is fixed at construction, and both getName and reset switch on it.
 * reset therefore binds either the chorus's four controls or the phaser's eight to slots of the
 * parent rack's params2 array.
 */
package blob.effects11;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.rack.RackBase;

public final class ChorusPhaserEffect extends FxBase
{
public ChorusPhaserEffect(final int _mode, final EffectModule parent)
{
super(parent);

mode = _mode;
}

@Override
public final String getName()
{
switch (this.mode)
	{
	case 0:
	return "Chorus";

	default:
	return "Phaser";
	}
}

public final int mode;

@Override
public final EffectType getCategory() {
		// Both branches return MODULATION, so the category does not depend on mode.
		switch (this.mode)
		{
		case 0:
		return EffectType.MODULATION;
		default:
		return EffectType.MODULATION;
		}
	}

@Override
public final void reset()
	{
switch (this.mode)
	{
case 0:
RackBase chorusRack = (RackBase) this.module;
// The chorus binds slots 1, 2, 7 and 0; the phaser reuses slots 1, 2 and 7 for different controls.
bindValue("rate", chorusRack.params2[1].createRangedParam("Rate", 1, 20, 0.1f, false, "", 0, 0.5f, 0));
bindValue("intensity", chorusRack.params2[2].createRangedParam("Intensity", 1, 20, 0.1f, false, "", 0, 0.5f, 0));
bindValue("pan", chorusRack.params2[7].createToggle(1, "Pan"));
bindValue("halfSine", chorusRack.params2[0].createToggle(1, "HalfSine"));
break;
default:
RackBase phaserRack = (RackBase) this.module;
PropertyFactory.IntValueBinding params2 = phaserRack.params2[1].createSelectEffect("Mode", new String[] {"Mono", "Split"}, 0);
bindTyped( ParamKeys.MODE, params2 );
bindValue("rate", phaserRack.params2[2].createRangedParam("Rate", 1, 20, 0.1f, false, "", 1, 0, 0));
bindValue("mixResonance", phaserRack.params2[7].createRangedParam("Mix Resonance", 1, 20, 0.1f, false, "", 1, 0, 0));
// Both stage selectors share this six-label list, so changing it changes both.
String[] stageLabels = { "2", "4", "6", "8", "10", "12"};
bindValue("resonStages", phaserRack.params2[12].createSelectEffect("Resonance stages", stageLabels, 1));
bindValue("phasingStages", phaserRack.params2[13].createSelectEffect("Phasing stages", stageLabels, 1));
bindValue("depth", phaserRack.params2[14].createRangedParam("Depth", 0, 512, 1, false, "", 0, 0, 0));
bindValue("offset", phaserRack.params2[15].createRangedParam("Offset", 3, 360, 1, false, "", 0, 0, 0));
break;
}

}

}
