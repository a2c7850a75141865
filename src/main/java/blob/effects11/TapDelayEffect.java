/*
 * Binds the tap delay's controls to MultiFxDevice slots 0, 2, 3, 4, 8 and 9, plus the shared
 * fxAssist slot. The assist choice comes from createFxAssist, which DelayModeEffect also calls for
 * its beat delay, so both offer the same list.
 */
package blob.effects11;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.DelegatingObserver;
import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.TextLabel;
import blob.param2.EffectFactory;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;

public final class TapDelayEffect extends FxBase
{
public TapDelayEffect(final EffectModule parent) { super(parent); }

@Override
public final String getName() { return "Tap Delay"; }

@Override
public final EffectType getCategory() { return EffectType.DELAY; }

@Override
public final void reset()
	{
MultiFxDevice device = (MultiFxDevice) this.module;
EffectFactory params2 = device.params2[0];
// Delay runs from 40 to 2400 ms with selectedIndex 3, the same scale that EchoVerbEffect and the
// beat delay build.
ScaledParameter params3 = new TextLabel(40, 2400, 1, " ms", 0, "Delay", 0.5f);
params3.selectedIndex = 3;
bindValue("t", new PropertyFactory.FloatValueBinding( params2, params3));
bindValue("fbk", device.params2[2].createRangedParam("Feedback", 1, 27, 0.1f, false, "", 0, 0.5f, 0));
bindValue("thicken", device.params2[3].createToggle(1, "Thicken"));
bindValue("damping", device.params2[4].createRangedParam("HF Damping", 0, 20, 0.1f, false, "", 1, 0.5f, 0));
bindValue("lc", device.params2[8].createToggle(1, "Lo-Cut"));
bindValue("hi", device.params2[9].createToggle(1, "Hi-Cut"));
bindValue("fxAs", createFxAssist(device.fxAssist));
	}



/**
 * Each call builds a new slider and binding, so every caller gets its own binding on the slot it
 * passes.
 */
public static DelegatingObserver.TaggedDelegate createFxAssist(Slot fxSlot)
	{
Option[] fxOptions = new Option[] { new Option("None", 0, 0), new Option("Space", 1, 29), new Option("Focus", 2, 32)};
SteppedSlider fxSlider = new SteppedSlider("FX Assist", fxOptions);
DelegatingObserver.TaggedDelegate fxBinding = new DelegatingObserver.TaggedDelegate<>( fxSlot, fxSlider);
return fxBinding;
	}
}
