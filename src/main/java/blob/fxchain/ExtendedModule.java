/*
 * Provides an UltraFX slot: a 65-parameter MultiSlotModule with no global level. It maps effect
 * codes 28 to 43 onto their effect classes and selects effects only by recalling presets through
 * the store's PresetManager.
 */
package blob.fxchain;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.avantis2.BaseConsole;
import blob.store2.AbstractMixerStore;
import blob.cue.PresetManager;
import blob.command.AhnetSendMessageCommand;
import blob.effects3.DualHarmoniser;
import blob.effects3.MidiHarmoniser;
import blob.effects3.MultiEffect;
import blob.effects3.MultiModulationEffect;
import blob.effects3.PlateReverbEffect;
import blob.effects3.QuadHarmoniser;
import blob.effects3.SaturatorOrPhaser;
import blob.effects3.SpacesReverb;
import blob.effects3.VocalGridder;
import blob.effects3.VocalTuner;

import java.io.IOException;

/** UltraFX slot, starting with effect type 28. */
public class ExtendedModule extends MultiSlotModule {
	public ExtendedModule(final ModuleList modules, final int slotType, final int slotIndex, final AhnetSendMessageCommand id, final BaseConsole host) {
		// No global level is passed, so gainParam stays null for these slots.
		super(modules, slotType, slotIndex, id, host, 65, null);
		slotSize = 1;
		// Replaces the type 3 set by the superclass constructor with 28, the lowest UltraFX code.
		modSource.set(28, null);
	}

	/**
	 * Codes outside the listed cases, including 31 to 33, 38, 39 and 41, give a NoEffect.
	 */
	@Override public final Effect<?> getEffect(final int pair) {
		switch (pair) {
			case 28:
				return new SpacesReverb(this);
			case 29:
				return new PlateReverbEffect(this);
			case 30:
				return new VocalTuner(this);
			case 34: {
				return new QuadHarmoniser(this);
			}
			case 35: {
				return new DualHarmoniser(this);
			}
			case 36: {
				return new MultiEffect(0, this);
			}
			case 37: {
				return new MidiHarmoniser(this);
			}
			case 40: {
				return new VocalGridder(this);
			}
			case 42: {
				return new MultiModulationEffect(0, this);
			}
			case 43: {
				return new SaturatorOrPhaser(0, this);
			}
		}
		return new NoEffect(this);
	}

	@Override public final EffectInfo[] getInfos() {
		// Types in the order they are offered; 0 maps to NoEffect in getEffect.
		return toInfos(new int[]{0, 28, 29, 36, 30, 40, 43, 42, 35, 34, 37});
	}

	/**
	 * Unlike the superclass, this never sets the holder directly, and a failed recall is only
	 * printed.
	 */
	@Override public void selectEffect(final int slot) {
		final PresetManager preset = ((AbstractMixerStore<?>) host2).dataStore.get(PresetManager.class);
		try {
			if (false) {
				throw (IOException) null;
			}
			preset.recallPreset(size, slot);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}
}
