/*
 * Three effects share one class, picked by a fixed mode: 0 is the beat delay (DELAY category), 1
 * the ADT doubler and any other value the chorus (both MODULATION). reset binds each mode's
 * controls to slots of the module's params2. Only mode 0 casts the module to MultiFxDevice, for
 * its fxAssist slot; the other modes use it only as a RackBase.
 */
package blob.effects11;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.levels.OffsetChoiceParam;
import blob.levels.DepthParam;
import blob.d5.Option;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;
import blob.derived.SwitchedBinding;

public final class DelayModeEffect extends FxBase
{
public DelayModeEffect(final int _mode, final EffectModule parent) { super(parent); mode = _mode; }

@Override
public final String getName() {
		switch (this.mode)
		{
		case 0:
		return "beat Delay";
		case 1:
		return "ADT Doubler";
		default:
		return "Chorus";
		}
		}

public final int mode;

@Override
public final EffectType getCategory()
	{
		switch (this.mode)
		{
		case 0:
		return EffectType.DELAY;
		case 1:
		return EffectType.MODULATION;
		default:
		return EffectType.MODULATION;
		}
	}

@Override
public final void reset()
	{
// The same module is read as RackBase here and, in mode 0, as MultiFxDevice; both casts refer to
// one object.
final RackBase rack = (RackBase) this.module;
PropertyFactory.FloatValueBinding lfo;

	switch (this.mode)
	{
case 0:
// 15 note lengths, starting at "1/16t". One OffsetChoiceParam serves both the left and the right note,
// so both offer the same list.
OffsetChoiceParam noteLength = new OffsetChoiceParam("Note L", Option.fromLabels( new String[] {"1/16t", "1/16", "1/8t", "1/16*", "1/8", "1/4t", "1/8*", "1/4", "1/2t", "1/4*", "1/2", "1t", "1/2*", "1", "1*"}), 0);
// Mode 0 needs a MultiFxDevice module, which MultiFxDevice.getEffect supplies for index 12;
// another RackBase would throw ClassCastException here.
MultiFxDevice device = (MultiFxDevice) this.module;
// lfo holds the left note binding on slot 10, which is later used as the right note's falseSource.
lfo = new PropertyFactory.FloatValueBinding( device.params2[ 10 ], noteLength);
bindValue("noteL", lfo);
Slot link = device.params2[4].createToggle(1, "Link");PropertyFactory.FloatValueBinding noteRight = ( new PropertyFactory.FloatValueBinding( device.params2[11], noteLength));
// right note follows the left one while "Link" is on
SwitchedBinding linkedNoteRight = new SwitchedBinding<>( noteRight);
linkedNoteRight.switchB = link;
linkedNoteRight.falseSource = lfo;
bindValue("noteR", linkedNoteRight);
bindValue("link", link);
// Same 40 to 2400 ms time scale and selectedIndex 3 as TapDelayEffect and EchoVerbEffect use.
ScaledParameter params = new TextLabel(40, 2400, 1, " ms", 0, "Time", 0.5f);
params.selectedIndex = 3;
bindValue("t", new PropertyFactory.FloatValueBinding( device.params2[ 0 ], params));
bindValue("fbk", device.params2[2].createRangedParam("Feedback", 1, 27, 0.1f, false, "", 0, 0.5f, 0));
bindValue("w", device.params2[3].createRangedParam("Width", 0, 20, 0.1f, false, "", 1, 0.5f, 0));
bindValue("damping", device.params2[5].createRangedParam("HF Damping", 0, 20, 0.1f, false, "", 1, 0.5f, 0));
bindValue("lc", device.params2[14].createToggle(1, "Lo-Cut"));
bindValue("hi", device.params2[15].createToggle(1, "Hi-Cut"));
// Reuses the Tap Delay assist list, so the beat delay offers None, Space and Focus on the shared
// fxAssist slot.
bindValue("fxAs", TapDelayEffect.createFxAssist(device.fxAssist));
break;
case 1:
// Doubler controls sit on slots 3 to 8, one control per slot.
bindValue("thickness", rack.params2[3].createGainParam("Thickness"));
bindValue("wide", rack.params2[4].createToggle(1, "Wide"));
bindValue("delaySeparation", rack.params2[5].createGainParam("Delay sep."));
bindValue("quad", rack.params2[6].createToggle(1, "Quad"));
bindValue("speed", rack.params2[7].createGainParam("Speed"));
// Depth here uses a DepthParam, not a gain parameter like the other doubler values.
bindValue("depth", new PropertyFactory.FloatValueBinding( rack.params2[ 8 ], new DepthParam()));
break;
default:
// Chorus controls use slots 0 to 5, 8 and 9; slots 6 and 7 are not bound in this mode.
bindValue("halfSine", rack.params2[0].createToggle(1, "Half sine"));
bindValue("lfoSplit", rack.params2[1].createToggle(1, "LFO split"));
bindValue("rate", rack.params2[2].createGainParam("Rate") );
bindValue("depth", rack.params2[3].createGainParam("Depth"));
bindValue("stMode", rack.params2[4].createToggle(1, "Wide"));
bindValue("multiVoice", rack.params2[5].createToggle(1, "Multi voice"));
bindValue("panSpeed", rack.params2[8].createGainParam("Pan speed"));
bindValue("panDepth", rack.params2[9].createRangedParam("Pan depth", 0, 320, 1, false, "", 0, 0, 0));
break;
		}
}
}
