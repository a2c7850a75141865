/*
 * Selects effects by numeric id for a processor chain. getInfos lists the offered ids in order,
 * and getEffect makes a new effect instance for each id. The two BandLayoutSpec types both map a
 * side index to 4 plus the slot and a band index to the slot itself, and both ignore the event.
 * They differ only in their curves: FixedMeasure gives a LevelCurve and no fallback, while
 * WrapMeasure gives no curve and a ThemeSupport(16) fallback. channelBase gives each channel two
 * consecutive slots.
 */
package blob.viewfactory;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.chains2.ProcessorChain;
import blob.channel.ParamFactory;
import blob.console3.ParamLabels;
import blob.param.curve.FloatMapper;
import blob.effects11.DelayModeEffect;
import blob.effects17.AdtDoubler;
import blob.effects17.MultiBandCompDevice;
import blob.effects17.DelayPanel;
import blob.effects17.DynEq4Device;
import blob.effects17.HypabassDevice;
import blob.effects17.MultiBand3Device;
import blob.effects17.MultiBand4Device;
import blob.effects17.ReverbDevice;
import blob.effects17.SmrEmtDevice;
import blob.effects3.ReverbVariantEffect;
import blob.fx6.Flanger;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.items.ThemeSupport;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class ViewFactory extends ProcessorChain
{
	public ViewFactory(
		EffectRack slot,
		int inputSize,
		int outputSize,
		int channelIndex,
		MixerBase session,
		ParamLabels classifiedName,
		Slot selector,
		Bus sliderBlock)
	{
		super(slot, inputSize, outputSize, channelIndex, session, classifiedName, selector, sliderBlock);
	}

	@Override public final EffectInfo[] getInfos()
	{
		// Sixteen ids in display order, with 0 (NoEffect) last. Every listed id has a case in
		// getEffect.
		return toInfos(new int[]{2, 3, 4, 5, 15, 6, 7, 8, 9, 11, 19, 14, 16, 17, 18, 0});
	}

	@Override public final Effect<?> getEffect(int itemId)
	{
		// Each call builds a new instance, so repeated lookups never share an effect.
		switch (itemId)
		{
		case 0:
			return new NoEffect(this);
		case 2:
			return new SmrPlateReverb(this);
		case 3:
			return new SmrRoomReverb(this);
		case 4:
			return new SmrEmtDevice(this);
		case 5:
			return new SmrHallReverb(this);
		case 6:
			return new Flanger(this);
		case 7:
			return new ReverbVariantEffect(2, this);
		case 8:
			return new AdtDoubler(this);
		case 9:
			return new DelayModeEffect(2, this);
		case 11:
			return new DelayPanel<>(this);
		case 14:
			return new HeaderLayout(this);
		case 15:
			return new ReverbDevice(this);
		case 16:
			// Id 16 uses the fixed layout. Ids 17 and 18 use the wrap layout with 3 and 4 passed
			// respectively.
			return new DynEq4Device(this, new FixedMeasure());
		case 17:
			return new MultiBand3Device(this, 3, new WrapMeasure());
		case 18:
			return new MultiBand4Device(this, 4, new WrapMeasure());
		case 19:
			return new HypabassDevice(this);
		// Ids 1, 10, 12, 13 and any unlisted value give null.
		default:
			return null;
		}
	}

	public static final class FixedMeasure implements MultiBandCompDevice.BandLayoutSpec
	{
		@Override public FloatMapper curveFactory()
		{
			return new MultiBandCompDevice.LevelCurve();
		}

		@Override public int sideIndex(int slot, int event)
		{
			// For example, slot 2 gives side index 6 and band index 2.
			return 4 + slot;
		}

		@Override public int bandIndex(int slot, int event)
		{
			return slot;
		}

		@Override public FloatMapper fallbackCurve()
		{
			return null;
		}
	}

	public static final class WrapMeasure implements MultiBandCompDevice.BandLayoutSpec
	{
		@Override public FloatMapper curveFactory()
		{
			return null;
		}

		@Override public int sideIndex(int slot, int event)
		{
			return 4 + slot;
		}

		@Override public int bandIndex(int slot, int event)
		{
			return slot;
		}

		@Override public FloatMapper fallbackCurve()
		{
			return new ThemeSupport(16);
		}
	}

	@Override public final int channelBase(int channel, int slot)
	{
		// For example, channel 3 with slot 1 gives 7, and channel 4 starts at 8.
		return channel * 2 + slot;
	}
}
