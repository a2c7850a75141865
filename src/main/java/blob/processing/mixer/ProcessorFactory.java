/*
 * Maps effect codes to new effect objects for chains on the normal FX bus and lists the codes
 * offered for selection. getEffect creates a fresh instance on each call for a known code and
 * returns null otherwise, for example for 1, 14 to 16 or 20. getInfos lists 18 codes in the order
 * given, not numeric order. Code 0 builds NoEffect but is not listed.
 */
package blob.processing.mixer;

import blob.binding7.Slot;
import blob.mixer20.Bus;
import blob.chains2.ProcessorChain;
import blob.fx6.Flanger;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.console3.AddressBook;
import blob.effects8.EffectControls;
import blob.effects11.DelayModeEffect;
import blob.effects17.AdtDoubler;
import blob.effects17.BbdDelay;
import blob.effects17.DelayPanel;
import blob.effects17.DynEq4Device;
import blob.effects17.HypabassDevice;
import blob.effects17.MultiBand3Device;
import blob.effects17.MultiBand4Device;
import blob.effects17.PhaserDevice;
import blob.effects17.ReverbDevice;
import blob.effects17.SmrEmtDevice;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.compressorconsole.CompressorDeviceFactory;
import blob.viewfactory.ViewFactory;
import blob.effects3.MultiModulationEffect;
import blob.effects3.ReverbVariantEffect;

public class ProcessorFactory extends ProcessorChain
{
	/** 1 for a chain of the ultra FX bus (MixerBusSet sets it), 0 for the normal bus. */
	public int mode;

	public ProcessorFactory(MixerBusSet set, int offset, int i, CompressorDeviceFactory factory, AddressBook config, Slot<Float> globalGain, Bus bus)
	{
		// Each chain passes the fixed value 64 to ProcessorChain, along with its offset, bus
		// position i, the shared global gain and its bus.
		super(set, offset, i, 64, factory, config, globalGain, bus);
	}

	@Override
	public Effect<?> getEffect(int index)
	{
		switch (index)
		{
			case 2: return new SmrPlateReverb(this);
			case 3: return new SmrHallReverb(this);
			case 4: return new SmrEmtDevice(this);
			case 5: return new SmrRoomReverb(this);
			case 13: return new EffectControls(this);
			case 8: return new AdtDoubler(this);
			case 6: return new Flanger(this);
			case 7: return new DelayModeEffect(2, this);
			case 9: return new ReverbVariantEffect(2, this);
			case 10: return new HypabassDevice(this);
			case 11: return new ReverbDevice(this);
			case 12: return new PhaserDevice(this);
			case 0: return new NoEffect(this);
			case 17: return new DynEq4Device(this, new ViewFactory.FixedMeasure());
			case 18: return new MultiBand4Device(this, 4, new ViewFactory.WrapMeasure());
			case 19: return new MultiBand3Device(this, 3, new ViewFactory.WrapMeasure());
			case 21: return new BbdDelay(this);
			case 22: return new DelayPanel<>(this);
			case 23: return new MultiModulationEffect(2, this);
		}
		// UltraMixerFactory falls back here, so a code known to neither class ends up as null.
		return null;
	}

	@Override
	public EffectInfo[] getInfos()
	{
		// Each code here has a case in getEffect.
		return toInfos(new int[]{ 4, 5, 2, 3, 22, 8, 7, 6, 9, 11, 10, 13, 17, 19, 18, 12, 23, 21 });
	}
}
