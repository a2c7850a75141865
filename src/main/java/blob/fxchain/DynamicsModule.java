/*
 * Builds a dynamics effect tree from the owning rack's parameter array. Trim comes from index 0,
 * and a four-band dynamics group keyed "bd4" uses indices 1 to 30. A four-band dynamic EQ keyed
 * "eq4" uses offsets from 31 on, and bypass comes from index 59. When the owner is a
 * ConfigurableChannel, its page node is also attached under "filter". The nested range classes
 * convert between stored codes and displayed dB values. reset must run before setControl, because
 * setControl walks the sections that reset creates.
 */
package blob.fxchain;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.console5.ControlHelpers;
import blob.param.curve.FloatMapper;
import blob.param.curve.RatioCurve;
import blob.effects17.DynEq4Device;
import blob.effects17.MultiBandCompDevice;
import blob.devson.ValueCodec;
import blob.equalizer3.BandHandler;
import blob.format.SerialHelper;
import blob.effects4.FxBase;
import blob.dynamics2.ParamKeys;
import blob.levels.FrequencyParam;
import blob.levels.OffsetChoiceParam;
import blob.levels.IntegerRange;
import blob.levels.LogTimeParam;
import blob.filterchain.CompressorMeterTable;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.d5.Option;
import blob.param2.EffectFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.rack.RackBase;
import static blob.rack3.ParamKeys.BYPASS;
import blob.binding7.Slot;
import blob.param4.ScaledParameter;

import java.util.ArrayList;

/**
 * Dynamics effect of a dynamics slot: a four band dynamics section ("bd4"), a four band
 * dynamic EQ section ("eq4"), a trim and a bypass.
 */
public final class DynamicsModule extends FxBase {
	/** Trim stored as tenths of a dB around 32768. */
	public static final class TrimRange extends IntegerRange
	{
		/**
		 * Example: a stored 32798 gives (32798 - 32768) / 10 = 3.0 dB before normalising, and the
		 * int cast drops any fraction of the stored value.
		 */
		@Override public final float toLinear(final float p) {return normalize((((int)p)-32768)/10f);}
		/**
		 * Inverse of toLinear: a denormalised -2.5 dB becomes -25 + 32768 = 32743.
		 */
		@Override public final float fromLinear(final float init) {return denormalize(init) *10 + 32768;}
		public TrimRange(final float min, final float max, final float step, final String suffix, final int places, final String name, final float snap) {super(min,max,step,suffix,places,name,snap);}
	}

	/** Level stored as tenths of a dB around 32768. */
	public static final class ShiftedRange extends MultiBandCompDevice.BandGainParam
	{
		/**
		 * Uses the same 32768-offset tenths-of-dB code as TrimRange, with the value range of the
		 * band gain parameter.
		 */
		@Override public final float toLinear(final float p) {return normalize((((int)p)-32768)/10f);}
		@Override public final float fromLinear(final float init) {return denormalize(init) *10 + 32768;}
	}

	/**
	 * Dynamics band whose ratio, attack and release bindings are bound under typed keys and also
	 * kept in fields.
	 */
	public static final class BandSlot extends EqualizerBand
	{
		public BandSlot(final int i, final int nb) {super(i, nb);}

		public FloatValueBinding ratioControl;
		public Slot<Float> attack;
		public Slot<Float> release;

		/** Binds the slot under the attack key and keeps it. */
		public final void setAttack(final Slot<Float> attack) {
			bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, attack);
			this.attack = attack;
		}

		/** Binds the slot under the release key and keeps it. */
		public final void setRelease(final Slot<Float> release) {
			bindTyped(((ParamKeys.CompressorKeys) null).RELEASE, release);
			this.release = release;
		}
	}

	/** Codec value in half dB steps. */
	public static final class HalfDbRange extends MultiBandCompDevice.ThresholdParam
	{
		/**
		 * Example: a float16 code decoding to 12 shows as 6 dB, and fromLinear doubles the dB
		 * value before encoding, so the two stay inverse.
		 */
		@Override public final float toLinear(final float p) {return normalize(ValueCodec.decodeFloat16((int) p) /2);}
		@Override public final float fromLinear(final float init) {return ValueCodec.encodeFloat16(denormalize(init) *2);}
	}

	/**
	 * Model for the dynamics section: the type it reports is the crossover slope choice, it has no
	 * enabled slot, and DynamicsModule.reset fills all four fields.
	 */
	public static final class DynamicsGroup extends DataModelNode implements EqualizerModel {
		@Override public final Slot<Integer> getType() {return slopeControl;}

		@Override public final BandControl[] getBands() {return bands;}
		@Override public final Slot<Boolean> getEnabled() {return null;}

		public DynamicsGroup() {super();}

		public IntValueBinding slopeControl;
		public IntValueBinding timeControl;
		public Slot<Boolean> bypass;
		public BandSlot[] bands;
	}

	public static final class EqBandSlot extends DynEq4Device.DynEqBandBase
	{
		public EqBandSlot(final BandHandler proc, final RackBase owner, final int index, final int lastIndex, final int count, final MultiBandCompDevice.BandLayoutSpec layout) {
			super(proc, owner, index, lastIndex, count, layout);
		}
	}

	public static final class EqSection extends DynEq4Device
	{
		/**
		 * Rebuilds all four dynamic EQ bands on each call, replacing the bands array and adding a
		 * new "bands" list node as a child.
		 */
		@Override
		public final void reset() {
			bands = new EqBandSlot[4];
			final ListNode nodeList = new ListNode();
			nodeList.getModel().key = "bands";
			final DynEq4Device.RatioCurve mainCurve = new DynEq4Device.RatioCurve();
			final EqSettings range = new EqSettings();
			// Assumes the module given to the constructor is a RackBase, since every band
			// parameter comes from its params2 array.
			final RackBase slotData = (RackBase) module;
			for (int band = 0; band < bands.length; band++) {
				// All bands share one ratio curve and one EqSettings layout.
				final DynEq4Device.DynEqBandBase part = bands[band] = new EqBandSlot(handler, slotData, band, bands.length - 1, bands.length, range);
				part.bandState.setScale(0);
				final EffectFactory[] params = slotData.params2;
				final int index = part.index;
				// Each control uses a block of four parameters: a band with index k reads Q at 31
				// + k, frequency at 35 + k, gain at 39 + k, threshold at 43 + k, mode at 47 + k,
				// fast at 51 + k and on at 55 + k.
				FloatValueBinding p = part.ratioControl = new blob.binding4.PropertyFactory.FloatValueBinding(params[index + 31], mainCurve);
				part.bindTyped(ParamKeys.Q, p);
				p = part.makeupControl = new blob.binding4.PropertyFactory.FloatValueBinding(params[index + 35], new FrequencyParam(40, 18000));
				part.bindTyped(ParamKeys.FREQ, p);
				final ScaledParameter param = new GainRange(-16f, 16f, 0, 108, 0.5f, " dB", 1);
				param.unit = "Gain";
				param.current = 0.5f;
				p = part.gainControl = new blob.binding4.PropertyFactory.FloatValueBinding(params[index + 39], param);
				part.bindTyped(ParamKeys.GAIN, p);
				// The raw ends are the float16 codes of -100 and 36, which are twice the displayed
				// -50 and 18 dB.
				final int from = ValueCodec.encodeFloat16(-100f);
				final int to = ValueCodec.encodeFloat16(+36f);
				final ScaledParameter param2 = new SlopeRange(-50f, 18f, from, to, 0.5f, " dB", 1);
				param2.current = 1;
				param2.unit = "Thr";
				p = part.thresholdControl = new blob.binding4.PropertyFactory.FloatValueBinding(params[index + 43], param2);
				part.bindTyped(((ParamKeys.CompressorKeys) null).THRESHOLD, p);
				// Mode option 0 is labelled Above and option 1 Below, and the binding is stored
				// under the plain key "below".
				final Option[] modes = {new Option("Above", 0, 0), new Option("Below", 1, 1)};
				part.bindValue("below", part.modeControl = new blob.binding4.PropertyFactory.IntValueBinding(params[index + 47], new OffsetChoiceParam("Mode", modes, 0)));
				part.bindValue("fast", part.fastToggle = params[index + 51].createToggle(1, "Fast9"));
				final Slot<Boolean> enabled = part.enabledToggle = params[index + 55].createToggle(1, "On");
				part.bindTyped(ParamKeys.ON, enabled);
				nodeList.addContainerChild(part, false);
			}
			addContainerChild(nodeList, false);
		}

		public EqSection(final RackBase host, final MultiBandCompDevice.BandLayoutSpec range) {super(host, range);}
	}

	public static final class SlopeRange extends IntegerRange
	{
		public SlopeRange(final float min, final float max, final int from, final int to, final float step, final String suffix, final int places) {super(min, max, from, to, step, suffix, places);}
	}

	public static final class GainRange extends IntegerRange
	{
		public GainRange(final float min, final float max, final int from, final int to, final float step, final String suffix, final int places) {super(min, max, from, to, step, suffix, places);}
	}

	/**
	 * Layout for the dynamic EQ bands: the side index is the slot plus 12, so slot 2 gives 14. The
	 * band index is always 0, and no curves are supplied.
	 */
	public static final class EqSettings implements MultiBandCompDevice.BandLayoutSpec
	{
		@Override public final int sideIndex(int slot, final int total) {return slot + 12;}
		@Override public final int bandIndex(int slot, final int total) {return 0;}
		@Override public final FloatMapper fallbackCurve() {return null;}
		@Override public final FloatMapper curveFactory() {return null;}
	}

	public DynamicsModule() {super(unavailable());}

	public DynamicsModule(final EffectModule group) {super(group);}

	// The no-argument constructor always fails before anything is set up.
	private static EffectModule unavailable() {
		throw new NullPointerException();
	}

	/**
	 * Set by reset; filterNode stays null unless the owner is a ConfigurableChannel.
	 */
	public CompressorMeterTable filterNode;
	public FloatValueBinding trimBinding;
	public Slot<Boolean> bypass;
	public DynamicsGroup dynamicsSection;
	public EqSection eqSection;

	@Override public final EffectType getCategory() {return EffectType.DYNAMICS;}

	@Override public final String getName() {return "Dyn8";}

	/**
	 * Children are added in a fixed order: the filter node if there is one, then the dynamics
	 * group, then the EQ section. eqSection.reset is called here to build its bands before it is
	 * attached.
	 */
	@Override public final void reset() {
		final EffectModule owner = module;
		if (owner instanceof ConfigurableChannel) {
			(filterNode = ((ConfigurableChannel) owner).pageNode).getModel().key = "filter";
			addContainerChild(filterNode, false);
		}
		// The cast is unconditional, so an owner that is not a RackBase fails here.
		final RackBase rack = (RackBase) owner;
		final DynamicsGroup nodeDyn = new DynamicsGroup();
		// cut-off frequencies handed to the first three bands
		final ArrayList<Slot<Float>> firstic = new ArrayList<>(3);
		// Crossover slots: band 0 reads index 17, band 1 index 18 and band 2 index 19.
		firstic.add(new blob.binding4.PropertyFactory.FloatValueBinding(rack.params2[17], new FrequencyParam(20f, 7450f)));
		final EffectFactory[] params = rack.params2;
		firstic.add(new blob.binding4.PropertyFactory.FloatValueBinding(params[18], new FrequencyParam(48.3f, 18000f)));
		firstic.add(new blob.binding4.PropertyFactory.FloatValueBinding(params[19], new FrequencyParam(117f, 18000f)));
		// Parameter 20 holds the slope choice and parameter 21 the detector time choice.
		final Option[] slopes = {new Option("6dB", 61, 0), new Option("18dB", 62, 1), new Option("24dB", 63, 2)};
		nodeDyn.bindValue("slope", nodeDyn.slopeControl = new blob.binding4.PropertyFactory.IntValueBinding(params[20], new OffsetChoiceParam("Slope", slopes, 0)));
		final Option[] times = {new Option("Peak", 0, 0), new Option("RMS", 1, 1), new Option("Auto Punch", 2, 2),
				new Option("Auto Opto", 3, 3), new Option("Slow AutoF", 4, 4), new Option("Fast AutoF", 5, 5)};
		nodeDyn.bindValue("tM", nodeDyn.timeControl = new blob.binding4.PropertyFactory.IntValueBinding(params[21], new OffsetChoiceParam("Time", times, 0)));
		// Parameter 22 is kept in the group's bypass field but bound under the soft-knee key.
		final Slot<Boolean> pb = nodeDyn.bypass = params[22].wrapState(null, 1);
		nodeDyn.bindTyped(((ParamKeys.CompressorKeys) null).SOFT_KNEE, pb);
		nodeDyn.bands = new BandSlot[4];
		final ListNode nodeList = new ListNode();
		nodeList.getModel().key = "bands";
		for (int i = 0; i < nodeDyn.bands.length; i++) {
			final BandSlot nodeI = new BandSlot(i, nodeDyn.bands.length);
			// The list holds three entries, so only bands 0 to 2 get a crossover slot and band 3
			// gets none.
			if (i < firstic.size()) nodeI.setLevel(firstic.get(i));
			// Low and high cut come from the rack's getParam at i and i + 4, so band 1 uses 1 and
			// 5; the high cut also gets scale 18 and a SerialHelper(5) mapper.
			nodeI.lowCutSetting = rack.getParam(i);
			(nodeI.highCutSetting = rack.getParam(i + nodeDyn.bands.length)).setScale(18);
			nodeI.highCutSetting.mapper = new SerialHelper(5);
			// Per-band parameters are laid out in groups of four: the setSlope value at 1 + i, on
			// at 5 + i, gain at 9 + i, ratio at 13 + i, attack at 23 + i and release at 27 + i.
			// For band 2 these are 3, 7, 11, 15, 25 and 29.
			nodeI.setSlope(new blob.binding4.PropertyFactory.FloatValueBinding(params[i + 1], new HalfDbRange()));
			nodeI.setEnabled(params[i + 5].createToggle(1, "On"));
			nodeI.setGain(new blob.binding4.PropertyFactory.FloatValueBinding(params[i + 9], new ShiftedRange()));
			// A ratio table is built for each band and serves both as the option list and as the
			// step values.
			final float[] ratioStep = MultiBandCompDevice.RatioTable.ratioTable();
			final FloatValueBinding ratio = new blob.binding4.PropertyFactory.FloatValueBinding(params[i + 13], new MultiBandCompDevice.RatioTable(RatioCurve.buildOptions(ratioStep), ratioStep));
			nodeI.bindTyped(((ParamKeys.CompressorKeys) null).RATIO, ratio);
			nodeI.ratioControl = ratio;
			nodeI.setAttack(new blob.binding4.PropertyFactory.FloatValueBinding(params[i + 23], new LogTimeParam(0.3f, 300f, "Attack")));
			nodeI.setRelease(new blob.binding4.PropertyFactory.FloatValueBinding(params[i + 27], new LogTimeParam(50f, 2000f, "Release")));
			nodeList.addContainerChild(nodeI, false);
			nodeDyn.bands[i] = nodeI;
		}
		nodeDyn.addContainerChild(nodeList, false);
		dynamicsSection = nodeDyn;
		nodeDyn.getModel().key = "bd4";
		addContainerChild(dynamicsSection, false);
		(eqSection = new EqSection(rack, null)).getModel().key = "eq4";
		eqSection.reset();
		addContainerChild(eqSection, false);
		// Trim uses parameter 0 with a range of -12 to 12 dB in 0.5 dB steps, coded through
		// TrimRange's 32768 offset.
		final FloatValueBinding level = trimBinding = new blob.binding4.PropertyFactory.FloatValueBinding(rack.params2[0], new TrimRange(-12, 12, .5f, " dB", 1, "Trim", .5f));
		bindTyped(((ParamKeys.PolarityKeys) null).TRIM, level);
		// Bypass reads parameter 59, which comes after the last dynamic EQ block.
		final Slot<Boolean> bypassState = bypass = rack.params2[59].wrapState(null, 1);
		bindTyped(BYPASS, bypassState);
	}

	/**
	 * reset must have run first. The index i is passed only to the EQ section, while every
	 * dynamics band and the trim default receive target.
	 */
	@Override public final void setControl(final int i, final Object target)
	{
		for (final BandSlot slot : dynamicsSection.bands) slot.apply(target);
		eqSection.setControl(i, target);
		ControlHelpers.applyDefault(trimBinding, target);
	}
}
