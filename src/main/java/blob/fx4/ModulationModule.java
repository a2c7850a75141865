/*
 * Rack variant whose slots differ from MixerFxRack's only in their effect lists. Overriding
 * createSlot makes the inherited constructor build ModulationSlots.
 */
package blob.fx4;

import blob.binding.EffectInfo;
import blob.engine.MixerEngine;

public final class ModulationModule extends MixerFxRack {
	@Override
	public final EffectSlot createSlot(int i, MixerEngine engine) {
		return new ModulationSlot(this, i, engine);
	}
	public ModulationModule(MixerEngine engine) {
		super(engine);
	}
	public static final class ModulationSlot extends EffectSlot {
		@Override
		public final EffectInfo[] getInfos() {
			// Unlike the parent, size 2 offers Delay then Chorus and size 1 offers Reverb then
			// Delay. Size 3 and the default match the parent, and the first entry supplies the
			// initial type.
			switch(size) {
				case 3: return new EffectInfo[] {
					new EffectInfo(getEffect(3), 3),
					new EffectInfo(getEffect(1), 1),
				};
				case 2: return new EffectInfo[] {
					new EffectInfo(getEffect(1), 1),
					new EffectInfo(getEffect(2), 2),
				};
				case 1: return new EffectInfo[] {
					new EffectInfo(getEffect(0), 0),
					new EffectInfo(getEffect(1), 1),
				};
				default: return new EffectInfo[] {
					new EffectInfo(getEffect(0), 0),
				};
			}
		}
		public ModulationSlot(MixerFxRack parent, int i, MixerEngine engine) {
			super(parent, i, engine);
		}
	}
}
