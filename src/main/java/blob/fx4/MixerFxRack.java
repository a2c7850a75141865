/*
 * Builds one effect slot per FX return bus and lets each slot choose the effects it offers. Each
 * EffectSlot registers a type property and seven float properties with the engine scheduler, then
 * listens to the type and sets it to the first offered effect's code. Effects bind their
 * parameters into params3 on reset; getEffect maps codes 0 to 3 to Reverb, Delay, Chorus and Room,
 * and any other code to null.
 */
package blob.fx4;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding4.PropertyFactory;
import blob.engine.MixerEngine;
import blob.dispatch2.Registry;
import blob.rack3.ChannelState;
import blob.handlers.DataFactory;

public class MixerFxRack extends blob.binding.EffectRack<blob.binding.EffectModule> {

	@Override
	public final ChannelState getSlotInfo(int sug, int i) {
		return new ChannelState(sug);
	}

	public EffectSlot createSlot(int i, MixerEngine engine) {
		return new EffectSlot(this, i, engine);
	}

	public MixerFxRack(MixerEngine engine) {
		int count = engine.model.fxReturnBus.count;
		initEffects(count);
		modules = new blob.binding.EffectModule[count];
		// createSlot is virtual, so a subclass override runs here even though the subclass
		// constructor body has not run yet.
		for(int i = 0; i < count; i++)
			modules[i] = createSlot(i, engine);
	}

	public static class EffectSlot extends blob.binding.EffectModule {
		public final PropertyFactory[] params3;
		public EffectSlot(MixerFxRack parent, int i, MixerEngine engine) {
			super(parent, i);
			Registry s = engine.scheduler;
			final String prefix = DataFactory.concatWithNumber(i, "f.");
			s.put(modSource = engine.dataSource.getOrCreate(0, prefix + ".fxtype"));
			PropertyFactory[] preset = new PropertyFactory[7];
			// Numbers 1 through 6 get ".parN" ids; the seventh is renamed ".bpm" and stored at
			// preset[6].
			for(int j = 1; j <= preset.length; j++) {
				String id = prefix + ".par" + j;
				if(j == 7) {
					id = prefix + ".bpm";
				}
				PropertyFactory param = new PropertyFactory(s, id, Float.valueOf(0f));
				s.put(param);
				preset[j-1] = param;
			}
			// params3 is filled before the listener is added and the type is set, so anything
			// reacting to the type already finds the properties.
			params3 = preset;
			modSource.addListener(this);
			modSource.set(getInfos()[0].code, null);
		}

		@Override
		public final Effect<?> getEffect(int i) {
			switch(i) {
				case 1: return new DelayEffect(this);
				case 0: return new ReverbEffect(this);
				case 3: return new RoomEffect(this);
				case 2: return new ChorusEffect(this);
			}
			return null;
		}

		@Override
		public EffectInfo[] getInfos() {
			// size is inherited: 3 offers Room then Delay, 2 only Chorus, 1 only Delay, and any
			// other value only Reverb.
			switch(size) {
				case 3: return new EffectInfo[] {
					new EffectInfo(getEffect(3), 3),
					new EffectInfo(getEffect(1), 1),
				};
				case 2: return new EffectInfo[] {
					new EffectInfo(getEffect(2), 2),
				};
				case 1: return new EffectInfo[] {
					new EffectInfo(getEffect(1), 1),
				};
				default: return new EffectInfo[] {
					new EffectInfo(getEffect(0), 0),
				};
			}
		}
	}
}
