/*
 * Binds the echo verb's controls to MultiFxDevice parameter slots: levels and tone on TextLabel
 * scales, a three-way echo mode and the delay time. The echo mode joins a Low/Mid/High slider with
 * the three toggle slots 14 to 16 in a ChoiceGroup. The FX Assist choice writes the device's
 * shared fxAssist slot, which other effects also bind with their own option lists.
 */
package blob.effects11;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.DelegatingObserver;
import blob.binding4.PropertyFactory;
import blob.choice.ChoiceGroup;
import blob.effects4.FxBase;
import blob.util2.ListUtils;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;

import java.util.List;

public final class EchoVerbEffect extends FxBase
{
public EchoVerbEffect(final EffectModule parent) { super(parent); }

@Override
public final String getName() { return "echo Verb"; }

@Override
public final EffectType getCategory() { return EffectType.REVERB; }

@Override
public final void reset()
	{
// dc and dd are reused: each binding is handed to bindValue before the variable is overwritten.
PropertyFactory.FloatValueBinding dc;
PropertyFactory.FloatValueBinding dd;
PropertyFactory.FloatValueBinding delayTime;
MultiFxDevice device = (MultiFxDevice) this.module;
dc = ( new PropertyFactory.FloatValueBinding( device.params2[ 11 ], new TextLabel(0, 20, 1, "Echo")));
bindValue("echoLevel", dc);
Slot lowToggle = device.params2[14].createToggle(1, "Low");
Slot midToggle = device.params2[15].createToggle(1, "Mid");
Slot highToggle = device.params2[16].createToggle(1, "High");
Option[] echoOptions = new Option[] { new Option("Low", 0, 0), new Option("Mid", 1, 1), new Option("High", 2, 2)};
SteppedSlider echoSlider = new SteppedSlider("Echo", echoOptions);
// Toggles are listed Low, Mid, High, matching the slider's option order.
List echoToggles = ListUtils.listOfThree(lowToggle, midToggle, highToggle);
bindValue("echoMode", new ChoiceGroup( echoSlider, echoToggles));
dc = ( new PropertyFactory.FloatValueBinding( device.params2[ 8 ], new TextLabel(0, 20, 1, "Size")));
bindValue("size", dc);
dd = ( new PropertyFactory.FloatValueBinding( device.params2[ 12 ], new TextLabel(0, 20, 1, "Color")));
bindValue("color", dd);
dd = ( new PropertyFactory.FloatValueBinding( device.params2[ 10 ], new TextLabel(0, 20, 1, "Delay")));
bindValue("delayLevel", dd);
// Delay time uses the same 40 to 2400 ms scale and selectedIndex 3 as the tap and beat delays.
ScaledParameter params2 = new TextLabel(40, 2400, 1, " ms", 0, "Delay", 0.5f);
params2.selectedIndex = 3;
delayTime = ( new PropertyFactory.FloatValueBinding( device.params2[ 9 ], params2));
bindValue("delayTime", delayTime);
Slot fxSlot = device.fxAssist;
// This reverb has five assist options, against three in TapDelayEffect's list.
Option[] fxOptions = new Option[] { new Option("None", 0, 0), new Option("Level", 1, 1), new Option("Whisper", 2, 8), new Option("Clarity", 3, 10), new Option("Soften", 4, 11)};
SteppedSlider params = new SteppedSlider("FX Assist", fxOptions);
bindValue("fxAs", new DelegatingObserver.TaggedDelegate<>( fxSlot, params));
}
}
