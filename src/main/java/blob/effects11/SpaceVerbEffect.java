/*
 * Binds the SpaceVerb reverb's controls to MultiFxDevice slots: decay on slot 0, a twelve-choice
 * space type on slot 5 and the FX Assist choice on the shared fxAssist slot.
 */
package blob.effects11;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.DelegatingObserver;
import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.EffectFactory;
import blob.binding7.Slot;

public final class SpaceVerbEffect extends FxBase
{
public SpaceVerbEffect(final EffectModule parent) { super(parent); }

@Override
public final String getName() { return "SpaceVerb"; }

@Override
public final EffectType getCategory() { return EffectType.REVERB; }

@Override
public final void reset()
	{
MultiFxDevice device = (MultiFxDevice) this.module;
// Decay spans -186 to 558 in steps of 1.
bindValue( "decay", device.params2[ 0 ].createRangedParam("Decay", -186, 558, 1, false, "", 0, 0, 0));
EffectFactory spaceParam = device.params2[5];
Option[] spaceOptions = Option.fromLabels (  new String[] { "Large Hall", "Small Hall", "Bright Hall", "Chamber", "Area", "Cathedral", "Large Room", "Small Room", "Plate", "Gold Plate", "Echo Plate", "Forever Plate"});
SteppedSlider params2 = new SteppedSlider("Space", spaceOptions);
// Bound with IntValueBinding, unlike the FloatValueBinding used for scaled values elsewhere.
bindValue("space", new PropertyFactory.IntValueBinding( spaceParam, params2));
Slot fxSlot = device.fxAssist;
// This reverb's assist list has five options, which differ from EchoVerbEffect's after None.
Option[] fxOptions = new Option[] { new Option("None", 0, 0), new Option("Deep", 1, 12), new Option("Tight", 2, 13), new Option("Crispy", 3, 14), new Option("Shiny", 4, 15)};
SteppedSlider params = new SteppedSlider("FX Assist", fxOptions);
bindValue("fxAs", new DelegatingObserver.TaggedDelegate<>( fxSlot, params));
	}
}
