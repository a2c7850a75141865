/*
 * Defines one effects page per bus. It keeps the chosen effect type, an on switch and a mix level
 * as console preferences, plus 263 FilterEffect slots, and turns a type index into a concrete
 * Effect. The type string pref is wrapped in an IndexedChoice over EFFECT_NAMES, and the positions
 * in that array line up with the cases in getEffect.
 */
package blob.effects15;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.NoEffect;
import blob.bindings3.IndexedChoice;
import blob.dynamics5.CompressorParams;
import blob.vi.BaseConsole;
import blob.dispatch2.Registry;
import blob.effects16.EffectTypeAdapter;
import blob.filter2.FilterEffect;
import blob.fx3.ChamberReverb;
import blob.fx3.ChorusEffect;
import blob.fx3.DetuneEffect;
import blob.fx3.DrumHall;
import blob.fx3.DrumPlate;
import blob.fx3.GatedReverb;
import blob.fx3.LargeHall;
import blob.fx3.LargePlate;
import blob.fx3.ModDelay;
import blob.fx3.ModulationEffect;
import blob.fx3.MonoDelay;
import blob.fx3.PitchShift;
import blob.fx3.Phaser;
import blob.fx3.PongDelay;
import blob.fx3.ReverbEffect;
import blob.fx3.Reverse;
import blob.fx3.ReverseDelay;
import blob.fx3.Room;
import blob.fx3.Rotary;
import blob.fx3.SmallHall;
import blob.fx3.SmallPlate;
import blob.fx3.StudioDelay;
import blob.fx3.TapeDelay;
import blob.fx3.TwoDelay;
import blob.fx3.VibratoEffect;
import blob.fx3.VocalHall;
import blob.fx3.VocalPlate;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class EffectPage extends EffectModule
{

	/**
	 * Order matters here: each name's position is the case getEffect handles for it, from 0 (Small
	 * Hall) to 28 (Detune). Inserting or reordering a name shifts every later effect.
	 */
	public static final String[] EFFECT_NAMES = {

			"Small Hall", "Large Hall", "Drum Hall",
			"Vocal Hall",
			"Small Plate", "Large Plate",
			"Drum Plate", "Vocal Plate",
			"Chamber", "Room", "Ambience",
			"Gated", "Reverse", "Spring",
			"Studio Delay", "2-Tap Delay", "Modulated Delay",
			"Mono Delay", "Pong Delay", "Tape Delay",
			"Reverse Delay", "Chorus", "Flanger",
			"Phaser", "Tremolo / Pan", "Vibrato",
			"Rotary", "Pitch Shift", "Detune",};

	public final Slot<Boolean> enabled;

	public final Slot<Float> mix;

	public final FilterEffect[] slots;

	@Override
	public EffectInfo[] getInfos()
	{
		// 28 is the position of Detune, the last entry in EFFECT_NAMES and the last case in
		// getEffect. Keep this value in step with both.
		return getEffectRange(0, 28);
	}

	public EffectPage(EffectPageFactory factory, int bus,
			BaseConsole console)
	{
		super(factory, bus);

		// Addition binds tighter than |, so this is 0x1000000 | (4004 + bus). The result is the
		// prefix for every key this page creates.
		int head = 0x1000000 | 4004 + bus;

		Registry registry = console.registry;

		String flag = "Small Hall";

		// Sub-keys 0, 1 and 2 under head hold type, enabled and mix. The slot loop starts at 3 so
		// its keys never collide with these.
		Slot<String> type = console.prefs.stringPref(
				EffectTypeAdapter.pairKey(head, 0), flag);
		registry.put(type);

		this.enabled = console.prefs.booleanPref(
				EffectTypeAdapter.pairKey(head, 1), false);
		registry.put(this.enabled);

		// The cast throws ClassCastException unless console.curves is a CompressorParams. Its mix
		// curve scopes the stored float, which defaults to 0.0.
		this.mix = console.prefs.scopedFloatPref(
				EffectTypeAdapter.pairKey(head, 2), 0.0F,
				((CompressorParams) console.curves).mix);
		registry.put(this.mix);

		// modSource is inherited and maps the stored type string onto positions in EFFECT_NAMES.
		// Adding this page as its listener routes each later type change to onValueChanged.
		this.modSource = new IndexedChoice(type, EFFECT_NAMES, (Parameter2) null);

		this.modSource.addListener(this);

		// Slot i uses the key pairKey(head, i + 3), so slot 0 gets sub-key 3 and the last slot,
		// 262, gets sub-key 265.
		this.slots = new FilterEffect[263];

		for (int i = 0; i < this.slots.length; ++i)
		{
			// slot 148 is created but not registered
			boolean skip = false;
			if (i == 0x94)
			{
				skip = true;
			}

			FilterEffect effect = new FilterEffect(registry, EffectTypeAdapter
					.pairKey(head, i + 3), 0);
			this.slots[i] = effect;
			if (!skip)
			{
				registry.put(effect);
			}
		}

		// The listener fires only on changes, so it is called once by hand with the current
		// selection to apply the stored type at construction.
		this.onValueChanged(this.modSource.get(), this);
	}

	@Override
	public Effect<?> getEffect(int index)
	{

		// Ambience and Spring share ReverbEffect, and Flanger and Tremolo / Pan share
		// ModulationEffect; the second argument tells each pair apart.
		switch (index)
		{

		case 0x0:
			return new SmallHall(this);

		case 0x1:
			return new LargeHall(this);

		case 0x2:
			return new DrumHall(this);

		case 0x3:
			return new VocalHall(this);

		case 0x4:
			return new SmallPlate(this);

		case 0x5:
			return new LargePlate(this);

		case 0x6:
			return new DrumPlate(this);

		case 0x7:
			return new VocalPlate(this);

		case 0x8:
			return new ChamberReverb(this);

		case 0x9:
			return new Room(this);

		case 0xA:
			return new ReverbEffect(this, 0);

		case 0xB:
			return new GatedReverb(this);

		case 0xC:
			return new Reverse(this);

		case 0xD:
			return new ReverbEffect(this, 1);

		case 0xE:
			return new StudioDelay(this);

		case 0xF:
			return new TwoDelay(this);

		case 0x10:
			return new ModDelay(this);

		case 0x11:
			return new MonoDelay(this);

		case 0x12:
			return new PongDelay(this);

		case 0x13:
			return new TapeDelay(this);

		case 0x14:
			return new ReverseDelay(this);

		case 0x15:
			return new ChorusEffect(this);

		case 0x16:
			return new ModulationEffect(this, 0);

		case 0x17:
			return new Phaser(this);

		case 0x18:
			return new ModulationEffect(this, 1);

		case 0x19:
			return new VibratoEffect(this, 1);

		case 0x1A:
			return new Rotary(this);

		case 0x1B:
			return new PitchShift(this);

		case 0x1C:
			return new DetuneEffect(this);
		}

		// Any index outside 0 to 28, including a negative one, yields a NoEffect rather than an
		// exception.
		return new NoEffect(this);
	}
}
