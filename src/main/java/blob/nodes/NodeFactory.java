/*
 * Effect slot that maps a numeric type to a new effect instance bound to this slot. Any unlisted
 * number, such as 0, 1, 6, 11, 15, 17 or 18, falls back to NoEffect. getInfos passes the
 * selectable type numbers to toInfos.
 */
package blob.nodes;

import blob.fxbank.ProcessorFactory;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.fx6.Chorus;
import blob.fx6.Flanger;
import blob.fx6.GatedReverb;
import blob.fx6.SmrEmtReverb;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.effects11.ChorusPhaserEffect;
import blob.effects11.DelayModeEffect;
import blob.effects17.HypabassDevice;
import blob.effects3.DistortionEchoEffect;
import blob.mixsession.MixerBase;
import blob.multiband2.FilterBandPanel;
import blob.multiband2.MultiBD3;
import blob.multiband2.MultiBD4;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

/**
 Effect slot that creates the effect for a given type number.
 */
final public class NodeFactory extends RackBase<MixerBase<?>> {
	@Override
	public Effect<?> getEffect(int type) {
		// Each call returns a fresh instance. Types 9, 12 and 16 also pass a variant number (1, 2
		// and 1), and types 19 and 20 pass 4 and 3 together with a new OffsetMapping.
		switch (type) {
		case 2:
			return new SmrPlateReverb(this);
		case 3:
			return new SmrHallReverb(this);
		case 4:
			return new SmrEmtReverb(this);
		case 5:
			return new SmrRoomReverb(this);

		case 7:
			return new Flanger(this);

		case 8:
			return new Chorus(this);

		case 9:
			return new DelayModeEffect(1, this);

		case 10:
			return new FilterBandPanel<NodeFactory>(this);

		case 12:
			return new DistortionEchoEffect(2, this);

		case 13:
			return new HypabassDevice(this);

		case 14:
			return new GatedReverb(this);
			
		case 16:
			return new ChorusPhaserEffect(1, this);
			
		case 19:
			return new MultiBD4(this, 4, new ProcessorFactory.OffsetMapping());
			
		case 20:
			return new MultiBD3(this, 3, new ProcessorFactory.OffsetMapping());
			
		default:
			return new NoEffect(this);
		}
	}

	@Override
	public EffectInfo[] getInfos() {
		// Lists thirteen of the fourteen types that getEffect builds, all but 4, written in hex
		// (0xA is 10, 0xC is 12, 0x10 is 16, 0x14 is 20) and in a different order from the switch.
		return toInfos(new int[] { 0x2, 0x3, 0x5, 0x9, 0x8, 0x7, 0x10, 0xC, 0xD, 0xE, 0xA, 0x14, 0x13 });
	}

	@Override
	public boolean isFixed() {
		return false;
	}

	public NodeFactory(EffectRack r, int num, int devType, EffectFactory[] fx,
			MixerBase m) {
		super(r, num, devType, fx, m);
	}
}
