/*
 * Adds fourteen extra effect codes for chains on the ultra FX bus. getEffect tries its own codes
 * first and otherwise defers to ProcessorFactory.getEffect, so the normal-bus effects stay
 * available and unknown codes still give null. getInfos offers the parent's listed codes except
 * 21, followed by the new ones.
 */
package blob.processing.mixer;

import blob.binding7.Slot;
import blob.mixer20.Bus;
import blob.console3.AddressBook;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.compressorconsole.CompressorDeviceFactory;
import blob.effects3.DistortionEchoEffect;
import blob.effects3.DualHarmoniser;
import blob.effects3.MultiEffect;
import blob.effects3.MultiModulationEffect;
import blob.effects3.PlateReverbEffect;
import blob.effects3.QuadHarmoniser;
import blob.effects3.ReverbFlangerEffect;
import blob.effects3.ReverbVariantEffect;
import blob.effects3.RoomReverbEffect;
import blob.effects3.SaturatorOrPhaser;
import blob.effects3.SpacesReverb;
import blob.effects3.VocalGridder;
import blob.effects3.VocalPlateReverbEffect;
import blob.effects3.VocalTuner;

public final class UltraMixerFactory extends ProcessorFactory
{
	public UltraMixerFactory(MixerBusSet set, int offset, int i, CompressorDeviceFactory factory, AddressBook config, Slot<Float> globalGain, Bus bus)
	{
		super(set, offset, i, factory, config, globalGain, bus);
	}

	@Override
	public final Effect<?> getEffect(int index)
	{
		switch (index)
		{
			case 28: return new SpacesReverb(this);
			case 29: return new PlateReverbEffect(this);
			case 40: return new VocalGridder(this);
			case 30: return new VocalTuner(this);
			case 50: return new VocalPlateReverbEffect(this);

			case 34: return new QuadHarmoniser(this);
			case 35: return new DualHarmoniser(this);
			// MultiModulationEffect and ReverbVariantEffect are built here with first argument 0,
			// where ProcessorFactory passes 2 for its own codes.
			case 42: return new MultiModulationEffect(0, this);
			case 49: return new ReverbFlangerEffect(0, this);
			case 47: return new RoomReverbEffect(this);
			case 36: return new MultiEffect(0, this);
			case 46: return new DistortionEchoEffect(0, this);
			case 48: return new ReverbVariantEffect(0, this);
			case 43: return new SaturatorOrPhaser(0, this);
		}
		// Code 21 still builds a BbdDelay through this fallback, even though getInfos does not
		// list it.
		return super.getEffect(index);
	}

	@Override
	public final EffectInfo[] getInfos()
	{
		// 31 codes: 17 from the parent list and this class's own 14.
		return toInfos(new int[]{ 4, 5, 2, 3, 22, 8, 7, 6, 9, 11, 10, 13, 17, 19, 18, 12, 23,
				28, 29, 30, 34, 35, 36, 40, 42, 43, 46, 48, 49, 47, 50 });
	}
}
