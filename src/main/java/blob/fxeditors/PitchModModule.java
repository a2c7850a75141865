/*
 * Edits a pitch doubler with two identical control groups, one per control node of the effect,
 * placed left and right of a mix knob. Each PitchModSettings binds its sliders, knobs and toggle
 * to parameters of its node by name, and shows the node's name as its heading. Its layout nests
 * two labeled sections: a "Pitch Mod" block with enable, depth, rate and level sits in a row
 * beside the time and amount sliders. That row is wrapped again under the name label, together
 * with a trigger area. updateLayout builds a fresh layout tree on every call and sizes it to the
 * group's bounds.
 */
package blob.fxeditors;

import blob.gesture.SimpleActorGroup;
import blob.binding.Effect;
import blob.strip5.SoloButton.OnOffSoloButton;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.surface.PaflFactory;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.effects18.PitchDoublerEffect;
import blob.screen.ActivityNavigator;
import blob.netheader.MultiFactory;
import blob.slider.view.FixedDualSlider;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class PitchModModule extends BaseMenuPanel
{
	public static final class PitchModSettings extends SimpleActorGroup
	{
		public final TextLabel pitchNameSelector = new TextLabel(context, "");

		public final StyledArea pitchTrigger = new StyledArea(context);

		public final FixedDualSlider pitchTime = new FixedDualSlider(context);
		public final FixedDualSlider pitchAmount = new FixedDualSlider(context);
		public final TextLabel pitchModInput = new TextLabel(context, "Pitch Mod");
		public final StyledArea pitchModSwitch = new StyledArea(context);

		public final OnOffSoloButton modEnable = new OnOffSoloButton(context);
		public final BarKnob mpDepth = new BarKnob(context);
		public final BarKnob mpRate = new BarKnob(context);
		public final BarKnob modLevel = new BarKnob(context);

		@Override
		public final void updateLayout()
		{
			// A new layout tree is built on each pass, so the slider positions set in
			// createDrawable are applied again every time.
			Overlay layout = createDrawable();

			float left = boundsX;
			float top = boundsY;
			float width = boundsWidth;
			float height = boundsHeight;

			((FlowLayout) layout).setBounds(left, top, width, height);
		}

		@Override
		public final Overlay createDrawable()
		{
			float factor = Dimens.scale;

			Widget amount = pitchAmount;
			// Fixed offsets scaled by Dimens.scale: with scale 2 the amount slider sits at y 600
			// and the time slider at y 400.
			amount.position.y = 300.0F * factor;

			Widget time = pitchTime;
			time.position.y = 200.0F * factor;

			// top row
			ExpandLayout topRow = new ExpandLayout(factor * 10.0F, 0);

			PaddingLayout timePadding = new PaddingLayout();
			timePadding.setPadding(Dimens.scale * 0.0F);
			// Only the left side of the time slider is padded, by 100 scaled units; the zero
			// padding set above clears the other sides.
			timePadding.left = Dimens.scale * 100.0F;
			timePadding.child = time;
			timePadding.asLayout();

			topRow.add(timePadding);
			topRow.add(amount);

			// modulation controls
			float rowGap = Dimens.scale;

			ExpandLayout modRow = new ExpandLayout(rowGap, 0);

			float leftGap = Dimens.scale;

			// The left column holds enable and depth, and the right column holds rate and level.
			// Each column is laid out before it joins the row.
			ColumnLayout leftColumn = new ColumnLayout(leftGap, 0);

			leftColumn.add(modEnable);
			leftColumn.add(mpDepth);

			leftColumn.asLayout();

			modRow.add(leftColumn);

			float rightGap = Dimens.scale;

			ColumnLayout rightColumn = new ColumnLayout(rightGap, 0);

			rightColumn.add(mpRate);
			rightColumn.add(modLevel);

			rightColumn.asLayout();

			modRow.add(rightColumn);

			modRow.asLayout();

			ArrayList<Overlay> modList = new ArrayList<Overlay>();

			float modPadding = Dimens.spacing;

			// The mod row becomes the content of an inner section: the label goes first with zero
			// bottom padding, then the padded row split with the mod switch area.
			ColumnLayout modSection = MultiFactory.addAndCreateEntry(modList, modRow, 0, 0.0F);

			modSection.alignment = 2;
			modSection.fill = 0;

			TextLabel modLabel = pitchModInput;

			if(modLabel != null)
			{
				PaddingLayout labelLayout = PaflFactory.createFader(modLabel, 0.0F);
				labelLayout.bottom = 0.0F;
				labelLayout.asLayout();
				modSection.add(labelLayout);
			}

			Overlay modContent = modList.get(0);
			PaddingLayout modContentLayout = new PaddingLayout(modContent);
			modContentLayout.setPadding(modPadding);
			modContentLayout.asLayout();

			StyledArea modSwitch = pitchModSwitch;

			modSection.add(new SplitLayout(modContentLayout, modSwitch));

			modSection.asLayout();

			float modWidth = modSection.size.x;

			// The finished inner section joins the top row as its third item, after the two
			// sliders.
			topRow.add(modSection);

			topRow.asLayout();

			ArrayList<Overlay> list = new ArrayList<Overlay>();

			float padding = Dimens.spacing;

			// The outer section wraps the whole top row the same way, headed by the node name
			// label and split with the trigger area.
			ColumnLayout section = MultiFactory.addAndCreateEntry(list, topRow, 0, 0.0F);

			section.alignment = 2;
			section.fill = 0;

			TextLabel nameLabel = pitchNameSelector;

			if(nameLabel != null)
			{
				PaddingLayout nameLayout = PaflFactory.createFader(nameLabel, 0.0F);
				nameLayout.bottom = 0.0F;
				nameLayout.asLayout();
				section.add(nameLayout);
			}

			Overlay content = list.get(0);
			PaddingLayout contentLayout = new PaddingLayout(content);
			contentLayout.setPadding(padding);
			contentLayout.asLayout();

			StyledArea trigger = pitchTrigger;

			section.add(new SplitLayout(contentLayout, trigger));

			section.asLayout();

			float width = section.size.x;

			return section;
		}

		public final void readFromNode(ContainerNode node)
		{
			// The heading text comes from the node, so each group is labeled by the node it edits.
			pitchNameSelector.setText(node.getNodeName());

			pitchTime.bindByName(node, "t");
			pitchAmount.bindByName(node, "pitch");

			modEnable.bindTarget(node, "modOn");
			mpRate.bindByName(node, "mpR");
			mpDepth.bindByName(node, "mpD");
			// Level is bound by a shared key rather than by a name string.
			modLevel.bindByKey(ParamKeys.LEVEL, node);
		}

		public PitchModSettings(ActivityNavigator app)
		{
			super(app);

			addChild(pitchTrigger);
			addChild(pitchNameSelector);
			addChild(pitchTime);
			addChild(pitchAmount);
			addChild(pitchModInput);
			addChild(pitchModSwitch);
			addChild(modEnable);
			addChild(mpDepth);
			addChild(mpRate);
			addChild(modLevel);
		}
	}

	public final PitchModSettings pitchModLow = new PitchModSettings(context);

	public final PitchModSettings pitchModHigh = new PitchModSettings(context);

	public final BarKnob mixLevel = new BarKnob(context);

	@Override
	public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> mixer)
	{
		PitchDoublerEffect doubler = (PitchDoublerEffect) effect;

		List<ContainerNode> controls = doubler.getControls();

		// The effect must supply at least two control nodes. Entry 0 feeds the left group and
		// entry 1 the right group.
		pitchModLow.readFromNode(controls.get(0));
		pitchModHigh.readFromNode(controls.get(1));

		mixLevel.bindByName(doubler, "w");
	}

	@Override
	public final Overlay createLayout()
	{
		// Ten spacing units separate the two groups from the mix knob in the middle.
		float gap = Dimens.spacing * 10.0F;

		ExpandLayout row = new ExpandLayout(gap, 0);

		row.add(pitchModLow);
		row.add(mixLevel);
		row.add(pitchModHigh);

		row.asLayout();

		return new AlignLayout(row);
	}

	public PitchModModule(ActivityNavigator app)
	{
		super(app);

		addChild(pitchModLow);
		addChild(pitchModHigh);
		addChild(mixLevel);
	}
}
