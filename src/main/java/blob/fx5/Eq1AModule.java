/*
 * Builds the parameter tree for an EQ-1A effect with one band or, when dual, two. reset creates
 * one EqBand per entry of bands, each bound to the params of the module slot with the same index.
 * Each band gets low and high child nodes, and all bands go into a container registered under
 * PAGES. applyAll then pushes each band index through setControl.
 */
package blob.fx5;

import blob.binding4.PropertyFactory;
import blob.model.TypedContainer;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding.Effect;
import static blob.rack3.ParamKeys.PAGES;
import blob.param.curve.TextLabel;
import blob.pitch.EffectModule;
import blob.tree.TreeNode;
import blob.dynamics2.ParamKeys;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.model.DataModelNode;
import blob.format.PrecisionParam;

public final class Eq1AModule
		extends EffectModule<MultiEffect>
{
	// region Model

	public final EqBand[] bands;

	// endregion

	// -----

	// region creation

	public Eq1AModule(
			MultiEffect group,
			boolean dual)
	{
		// The slot id passed up is always 3, while reset reads module.slots by band index.
		super(group, 3);
		// dual gives two bands, so module.slots needs at least two entries when reset runs.
		bands = new EqBand[dual
				? 2
				: 1];
	}

	// endregion

	// -----

	// region implementation

	@Override
	public final boolean isRoutable() {
		return true;
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.EQ;
	}

	@Override
	public final void reset() {
		final TypedContainer<ParamItem> result = new TypedContainer<>(ParamItem.class);

		final EqBand[] bands = this.bands;
		for (int i = 0; i < bands.length; i++) {
			final MultiEffect.Slot slot = this.module.slots[i];
			{
				final EqBand item = new EqBand();
				item.bindTyped(blob.rack3.ParamKeys.BYPASS,
						slot.bypass);
				// Param 8 is the on switch and param 4 the band width. Params 1, 2 and 0 feed the
				// low boost, atten and freq; params 5, 3, 7 and 6 feed the high boost, freq, atten
				// and atten select.
				item.bindValue(ParamKeys.ON.name, slot.params[8].asToggle(null, 1)).name = "On";

				item.bindValue("w", new PropertyFactory.FloatValueBinding(slot.params[4],
						EqBand.createLevelParam("Band Width")));

				final DataModelNode low = new DataModelNode();
				final TreeNode lowMeta = low.getModel();
				lowMeta.key = "l";
				lowMeta.name = "Low";

				low.bindValue("boo", new PropertyFactory.FloatValueBinding(slot.params[1],
						EqBand.createLevelParam("Boost")));

				low.bindValue("att", new PropertyFactory.FloatValueBinding(slot.params[2],
						EqBand.createLevelParam("Atten")));

				// Frequency is a stepped choice whose option index is the stored int: 0 to 3 here,
				// and 0 to 6 for the high freq below.
				low.bindValue("freq", new PropertyFactory.IntValueBinding(slot.params[0],
						new SteppedSlider("Freq",
								new Option[]{
										new Option("20 Hz", 0, 0),
										new Option("30 Hz", 1, 1),
										new Option("60 Hz", 2, 2),
										new Option("100 Hz", 3, 3),
								})));

				item.addContainerChild(low, false);

				final DataModelNode high = new DataModelNode();
				final TreeNode highMeta = high.getModel();
				highMeta.key = "h";
				highMeta.name = "High";

				high.bindValue("boo", new PropertyFactory.FloatValueBinding(slot.params[5],
						EqBand.createLevelParam("Boost")));

				high.bindValue("freq", new PropertyFactory.IntValueBinding(slot.params[3],
						new SteppedSlider("Freq",
								new Option[]{
										new Option("3 kHz", 0, 0),
										new Option("4 kHz", 1, 1),
										new Option("5 kHz", 2, 2),
										new Option("8 kHz", 3, 3),
										new Option("10 kHz", 4, 4),
										new Option("12 kHz", 5, 5),
										new Option("16 kHz", 6, 6),
								})));

				high.bindValue("att", new PropertyFactory.FloatValueBinding(slot.params[7],
						EqBand.createLevelParam("Atten")));

				high.bindValue("attSel", new PropertyFactory.IntValueBinding(slot.params[6],
						new SteppedSlider("Atten Sel", new Option[]{
								new Option("5 kHz", 0, 0),
								new Option("10 kHz", 1, 1),
								new Option("20 kHz", 2, 2),
						})));

				item.addContainerChild(high, false);

				// Bands are named by letter: i = 0 gives 'A', i = 1 gives 'B'.
				item.getModel().name = Character.toString((char) (i + 'A'));
				bands[i] = item;
			}

			result.addContainerChild(bands[i], false);
		}

		addNamed(result, PAGES);
	}

	@Override
	public final void applyAll(Object target) {
		for (int i = 0; i < this.bands.length; i++)
			setControl(i, target);
	}

	@Override
	public final String getName() {
		// A single band reads as Stereo, two as Dual.
		return "EQ-1A " + (bands.length == 1 ? "Stereo" : "Dual");
	}

	// endregion

	// -----

	public static final class EqBand
			extends DataModelNode
			implements ParamItem
	{
		/**
		 * Returns a new PrecisionParam on each call, so no two bindings share one; only the label
		 * differs between Boost, Atten and Band Width.
		 */
		public static PrecisionParam createLevelParam(
				String label)
		{
			return new PrecisionParam(
					2,
					new TextLabel(
							0.0f,
							10f,
							0.1f,
							"",
							1,
							label,
							0.0f));
		}

		@Override
		public final void applyAll(Object target) {
			Effect.applyDefaults(this, target);
		}
	}
}
