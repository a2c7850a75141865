/*
 * Graphic EQ panel. reset casts the module to FxProcessor and binds a mode control on send 0. It
 * then builds 31 band sliders on sends 1 to 31 and a trim slider on send 32, collects them in
 * slots, and adds them to the panel as one "levels" group. The EqualizerSource getters hand out
 * that same slots list, so they see nothing until reset has run. applyAll and setControl write 0
 * into every collected slot. The parametric-band queries report no bands and zero gain or
 * response.
 */
package blob.effects6;

import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.equalizer7.EqualizerSource;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.bindings3.FieldFactory;
import blob.response.FilterResponse;
import blob.lists.SourceLists;
import blob.model.ListNode;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.FormattedLabel;
import blob.routing.ModuleFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.DelegatingObserver.TaggedDelegate;
import java.util.ArrayList;
import java.util.List;

public final class GraphicEqFx extends FxBase implements EqualizerSource {

	/**
	 * Live list returned by both getLevels and getLevelList. After one reset it holds 33 entries
	 * in send order: bands on sends 1 to 31, then trim on send 32.
	 */
	public final ArrayList<Slot<Float>> slots = new ArrayList<Slot<Float>>();
	/**
	 * Assigned only in reset, so it is null until reset has run.
	 */
	public TaggedDelegate tagged;

	public GraphicEqFx(FxProcessor fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "GEQ";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.EQ;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		// Send 0 carries the mode as a two-entry choice. The stepped slider's options "GEQ" and
		// "TruEQ" follow the same order as the choice strings "STD" and "TRU". TaggedDelegate
		// joins the two, and the result is kept in tagged and bound under ParamKeys.MODE.
		final FieldFactory.CaseInsensitiveChoice mainBlock = fx.sends[0].createChoice(new String[] { "STD", "TRU" }, "", 0);
		Option[] options = new Option[] { new Option("GEQ", 0, 0), new Option("TruEQ", 1, 1) };
		SteppedSlider typeBlock = new SteppedSlider("Type", options);
		tagged = new TaggedDelegate<>(mainBlock, typeBlock);
		bindTyped(ParamKeys.MODE, tagged);

		ArrayList<Slot<Float>> levels = slots;
		// The first band is built with wrapPair and appended directly. Every later band is handed
		// to SourceLists.addSource with the levels list. Each band uses the send whose index is
		// its position, and all use identical FormattedLabel arguments apart from the label
		// string.
		levels.add(ModuleFactory.wrapPair(fx.sends[1], fx.sends[1], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "20", 0.5f)));
		SourceLists.addSource(fx.sends[2], fx.sends[2], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "25", 0.5f), levels);
		SourceLists.addSource(fx.sends[3], fx.sends[3], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "31  ", 0.5f), levels);
		SourceLists.addSource(fx.sends[4], fx.sends[4], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "40", 0.5f), levels);
		SourceLists.addSource(fx.sends[5], fx.sends[5], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "50", 0.5f), levels);
		SourceLists.addSource(fx.sends[6], fx.sends[6], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "63", 0.5f), levels);
		SourceLists.addSource(fx.sends[7], fx.sends[7], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "80", 0.5f), levels);
		SourceLists.addSource(fx.sends[8], fx.sends[8], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "100", 0.5f), levels);
		SourceLists.addSource(fx.sends[9], fx.sends[9], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "125", 0.5f), levels);
		SourceLists.addSource(fx.sends[10], fx.sends[10], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "160", 0.5f), levels);
		SourceLists.addSource(fx.sends[11], fx.sends[11], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "200", 0.5f), levels);
		SourceLists.addSource(fx.sends[12], fx.sends[12], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "250", 0.5f), levels);
		SourceLists.addSource(fx.sends[13], fx.sends[13], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "315", 0.5f), levels);
		SourceLists.addSource(fx.sends[14], fx.sends[14], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "400", 0.5f), levels);
		SourceLists.addSource(fx.sends[15], fx.sends[15], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "500", 0.5f), levels);
		SourceLists.addSource(fx.sends[16], fx.sends[16], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "630", 0.5f), levels);
		SourceLists.addSource(fx.sends[17], fx.sends[17], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "800", 0.5f), levels);
		SourceLists.addSource(fx.sends[18], fx.sends[18], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "1k", 0.5f), levels);
		SourceLists.addSource(fx.sends[19], fx.sends[19], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "1k25", 0.5f),
				levels);
		SourceLists.addSource(fx.sends[20], fx.sends[20], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "1k6", 0.5f), levels);
		SourceLists.addSource(fx.sends[21], fx.sends[21], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "2k", 0.5f), levels);
		SourceLists.addSource(fx.sends[22], fx.sends[22], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "2k5", 0.5f), levels);
		SourceLists.addSource(fx.sends[23], fx.sends[23], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "3k15", 0.5f),
				levels);
		SourceLists.addSource(fx.sends[24], fx.sends[24], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "4k", 0.5f), levels);
		SourceLists.addSource(fx.sends[25], fx.sends[25], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "5k", 0.5f), levels);
		SourceLists.addSource(fx.sends[26], fx.sends[26], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "6k3", 0.5f), levels);
		SourceLists.addSource(fx.sends[27], fx.sends[27], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "8k", 0.5f), levels);
		SourceLists.addSource(fx.sends[28], fx.sends[28], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "10k", 0.5f), levels);
		SourceLists.addSource(fx.sends[29], fx.sends[29], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "12k5", 0.5f),
				levels);
		SourceLists.addSource(fx.sends[30], fx.sends[30], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "16k", 0.5f), levels);
		SourceLists.addSource(fx.sends[31], fx.sends[31], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "20k", 0.5f), levels);
		// Trim is appended last through a plain FloatValueBinding. It is the final slot, and
		// applyAll zeroes it along with the bands.
		levels.add(new FloatValueBinding(fx.sends[32], new FormattedLabel(-15.0f, 15.0f, 0.25f, " dB", 1, "Trim", 0.5f)));

		// all band sliders and the trim go into one unlabeled "levels" group
		ListNode group = new ListNode();
		group.getModel().key = "levels";
		// Iterating in insertion order makes the group's children follow send order, from the 20
		// band through to Trim. Each child gets an empty label.
		for (Slot<Float> slot : levels) {
			group.bindValue("", slot);
		}
		addContainerChild(group, false);
	}

	@Override
	public int getBandCount() {
		return 5;
	}

	@Override
	public List<Slot<Float>> getLevels() {
		// Returns the field itself, so callers get the same list object that applyAll iterates.
		return slots;
	}

	@Override
	public List<Slot<Float>> getLevelList() {
		return slots;
	}

	@Override
	public void setControl(int id, Object x) {
		// The id is ignored. For example, setControl(7, anything) zeroes all 33 slots through
		// applyAll.
		applyAll(x);
	}

	@Override
	public Slot<Boolean> getEnabled() {
		// Always null for this effect, so callers of getEnabled must handle a null slot.
		return null;
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public void applyAll(Object x) {
		// x is ignored and each slot is set to 0f, with this passed as the second argument. Before
		// reset the list is empty and nothing changes.
		for (Slot<Float> slot : slots) {
			slot.set(0f, this);
		}
	}

	@Override
	public void applyBand(Band b, int bandNr, Object params) {
	}

	@Override
	public float getDrawnGain(CurveContext ctx, Band eq, int ch) {
		return 0;
	}

	@Override
	public float getResponse(CurveContext ctx, Band eq, int num) {
		return 0;
	}

	@Override
	public boolean isRoutable() {
		return true;
	}

	@Override
	public boolean supportsBand(int bandNr) {
		// Returns false for every band number.
		return false;
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_geq_sm";
	}

	@Override
	public boolean shouldProcess(FilterResponse r, float[] f, Band eq, int ch, boolean b) {
		return false;
	}

	@Override
	public ParametricBand[] getBands() {
		// Builds a new empty array on each call.
		return new ParametricBand[0];
	}

	@Override
	public float[] getGains() {
		// Returns the shared GraphicEq.DEFAULT array, independent of the current slot values.
		return GraphicEq.DEFAULT;
	}

	@Override
	public GainCalculator getGainCalc() {
		// Always null, so callers must cope with having no gain calculator.
		return null;
	}
}
