/*
 * Holds a two-channel EQ rack whose stored type key selects one of four effects: a bypass, a
 * 31-band GEQ, a two-channel Flex15 GEQ or the 8-band PEQ. The constructor creates and registers
 * every preference for both channels up front. Effects built later by getEffect only wire these
 * existing slots. Geq31 and Flex15Geq use each channel's on switch and 31 gain slots, while Peq8
 * uses the channel's Peq8Band. The rack listens to its own type choice and applies the stored
 * value once at the end of construction.
 */
package blob.eqrack;

import blob.util2.ArrayUtils;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.bindings3.IndexedChoice;
import blob.equalizer3.ParametricBand;
import blob.pitch.BypassModule;
import blob.pitch.EffectBase;
import blob.fxrack.FxBank;
import blob.dm7.MixerDevice;
import blob.param4.Parameter2;
import blob.strips3.BandBuilder;
import blob.paths2.EqBandPaths;
import blob.paths2.RackPaths;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class EqRack extends EffectBase {

	/**
	 * Index 0 is the empty name, which getEffect maps to a bypass.
	 */
	public static final String[] rackNames = new String[]{"", "31BandGEQ", "Flex15GEQ", "8BandPEQ"};

	/**
	 * One state per channel. The length 2 bounds the constructor's channel loop and the channel
	 * counts that Geq31 and Peq8 can use.
	 */
	public final ChannelState[] channels3 = new ChannelState[2];

	/** Slot size setting of the rack, registered with the other rack settings. */
	public Slot<Integer> slotSize;

	public EqRack(FxBank fxBank, int i, int initialIndex, MixerDevice mixer, RackPaths paths) {
		super(fxBank, i, initialIndex, mixer);
		selected = 1;
		allocate(2);

		final var reg = mixer.registry;
		final var pm = mixer.prefs;
		// Keys are per rack instance; for example, initialIndex 3 gives "Mixing/GEQRack2,3/Type".
		String path = "Mixing/GEQRack2," + initialIndex + "/Type";
		final var type = pm.stringPref(path, rackNames[0]);
		reg.register(type);
		reg.register(slotSize = pm.resourcePref(1, "Mixing/GEQRack2," + initialIndex + "/SlotSize"));
		final MixerDevice mix = mixer;
		for (int j = 0; j < channels3.length; j++) {
			var c = new ChannelState();
			reg.register(c.enabled = pm.booleanPref(RackPaths.geqPath(initialIndex, j) + "/On", true));
			// 31 graphic-EQ gains per channel, stored in band order in ChannelState.bands for the
			// GEQ effects.
			for (int k = 0; k < 31; k++) {
				Slot<Float> slot = pm.defaultFloatPref(RackPaths.geqPath(initialIndex, j) + "/GEQ/Band," + k + "/Gain", mix.curves.offsetCurve);
				reg.register(slot);
				c.bands.add(slot);
			}
			// The channel's on switch also enables its parametric equalizer, so the GEQ and PEQ
			// views share one switch.
			final var settings = new Peq8.Peq8Band(mix.curves.defaultEnvelope);
			settings.setEnabled(c.enabled);

			var builder = new BandBuilder(mixer, settings, new EqBandPaths(paths, initialIndex), false);
			var bands = builder.buildBands(j, 8);
			final var lowcutBand = new ParametricBand.LowcutBand();
			Slot<Float> lowcutFrequency = pm.defaultFloatPref(RackPaths.geqPath(initialIndex, j) + "/HPF/Frequency", mix.curves.widthCurve);
			reg.register(lowcutFrequency);
			lowcutBand.setFreq(lowcutFrequency);
			// Cut slopes default to 12 and are read through the "lcT" and "hcT" curves. Both cut
			// filters start off.
			Slot<Integer> lowcutSlope = pm.scopedIntPref(RackPaths.geqPath(initialIndex, j) + "/HPF/Slope", 12, mix.curves.getCurve("lcT"));
			reg.register(lowcutSlope);
			lowcutBand.setType(lowcutSlope);
			Slot<Boolean> lowcutOn = pm.booleanPref(RackPaths.geqPath(initialIndex, j) + "/HPF/On", false);
			reg.register(lowcutOn);
			lowcutBand.setEnabled(lowcutOn);

			final var hicutBand = new ParametricBand.HighcutBand();
			Slot<Float> hicutFrequency = pm.defaultFloatPref(RackPaths.geqPath(initialIndex, j) + "/LPF/Frequency", mix.curves.outputCurve);
			reg.register(hicutFrequency);
			hicutBand.setFreq(hicutFrequency);
			Slot<Integer> hicutSlope = pm.scopedIntPref(RackPaths.geqPath(initialIndex, j) + "/LPF/Slope", 12, mix.curves.getCurve("hcT"));
			reg.register(hicutSlope);
			hicutBand.setType(hicutSlope);
			Slot<Boolean> hicutOn = pm.booleanPref(RackPaths.geqPath(initialIndex, j) + "/LPF/On", false);
			reg.register(hicutOn);
			hicutBand.setEnabled(hicutOn);

			// Four notch bands, numbered 0 to 3 independently of the parametric bands. Each has
			// its own Q, frequency and on key, and all default to off.
			for (int k = 0; k < 4; k++) {
				final var bandx = new ParametricBand(k, settings);
				Slot<Float> notchQ = pm.defaultFloatPref(RackPaths.geqPath(initialIndex, j) + "/NotchFilter," + k + "/Q", mix.curves.mixCurve);
				reg.register(notchQ);
				bandx.setQ(notchQ);
				Slot<Float> notchFrequency = pm.defaultFloatPref(RackPaths.geqPath(initialIndex, j) + "/NotchFilter," + k + "/Frequency", mix.curves.outputCurve);
				reg.register(notchFrequency);
				bandx.setFreq(notchFrequency);
				Slot<Boolean> notchOn = pm.booleanPref(RackPaths.geqPath(initialIndex, j) + "/NotchFilter," + k + "/On", false);
				reg.register(notchOn);
				bandx.setEnabled(notchOn);
				bands = ArrayUtils.concat(bands, new ParametricBand[]{bandx});
			}
			// low cut first, then the parametric and notch bands, high cut last
			bands = (ParametricBand[]) ArrayUtils.prepend(bands, lowcutBand, ParametricBand.class);
			bands = ArrayUtils.concat(bands, new ParametricBand[]{hicutBand});
			settings.setBands(bands);
			// Runs only after setBands, so the full list, cut filters and notches included, is
			// covered.
			settings.applyAll(null);
			c.settings = settings;
			channels3[j] = c;
		}

		var fxType = new IndexedChoice(type, rackNames, (Parameter2) null);
		fxType.defaultIndex = -1;
		modSource = fxType;
		// The listener is attached before the direct call below, which applies the stored type
		// once at construction time.
		fxType.addListener(this);
		onValueChanged(modSource.get(), null);
	}

	@Override
	public final Effect<?> getEffect(final int i) {
		// Indexes follow rackNames. The second argument to the GEQ effects is how many rack
		// channels they show: one for the 31-band GEQ and two for Flex15.
		return switch (i) {
			case 1 -> new Geq31(this, 1);
			case 2 -> new Flex15Geq(this, 2);
			case 3 -> new Peq8(this);
			default -> new BypassModule(this);
		};
	}

	@Override
	public final EffectInfo[] getInfos() {
		// Builds a fresh effect instance for each entry just to describe it.
		var ret = new ArrayList<EffectInfo>();
		for (int i = 0; i < rackNames.length; i++) {
			// One effect per rackNames entry, so rackNames and the cases in getEffect must stay
			// in step.
			var effect = getEffect(i);
			ret.add(new EffectInfo(effect, i));
		}
		return ret.toArray(new EffectInfo[0]);
	}

	/**
	 * Slots of one rack channel that the effects share: the on switch, the parametric equalizer
	 * and the 31 gain slots.
	 */
	public static final class ChannelState {

		public Slot<Boolean> enabled;
		public Peq8.Peq8Band settings;
		public final ArrayList<Slot<Float>> bands = new ArrayList<>();
	}
}
