/*
 * Wraps another menu panel and adds a bottom strip with dry and wet level knobs under an "Insert
 * options" label. populate binds the inner panel first. It then binds the two knobs to the path
 * levels of the MultiSlotModule found in the mixer's effect modules. lock is passed on to the
 * inner panel. createLayout puts the inner panel in the center of a border layout with the strip
 * below it.
 */
package blob.fxeditors;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.fxchain.MultiSlotModule;
import blob.fxpanel.ObjectFactory;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.surface.PaflFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.netheader.MultiFactory;
import blob.f0.Dimens;
import blob.shapes.StyledArea;

import java.util.ArrayList;

public final class InsertDryWetModule extends BaseMenuPanel
{
	public final BaseMenuPanel innerModule;

	public final TextLabel insertOptions = new TextLabel(context, "Insert options");
	public final BarKnob dryLevel = new BarKnob(context);
	public final BarKnob wetLevel = new BarKnob(context);
	public final StyledArea bypassSwitch = new StyledArea(context);

	@Override
	public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> mixer)
	{
		BaseMenuPanel inner = innerModule;

		inner.bind(effect, channel, slot, mixer);

		// The channel's capacity value is the index into the modules array. The entry there must
		// be a MultiSlotModule, or the cast throws.
		MultiSlotModule module = (MultiSlotModule) mixer.effects.modules[channel.capacity];

		// Path A feeds the dry knob and path B feeds the wet knob.
		Slot<Float> dry = module.pathLevelA;
		wetLevel.bindModelNamed("Wet", module.pathLevelB);
		dryLevel.bindModelNamed("Dry", dry);
	}

	@Override
	public final void lock()
	{
		super.lock();
		// Locks the wrapped panel as well, so both end up in the same state.
		innerModule.lock();
	}

	@Override
	public final Overlay createLayout()
	{
		float spacing = Dimens.spacing;

		BorderLayout border = new BorderLayout(spacing);
		border.centerChild = innerModule;

		float gap = Dimens.spacing;

		ExpandLayout row = new ExpandLayout(gap, 0);
		row.add(dryLevel);
		row.add(wetLevel);

		ArrayList<Overlay> list = ObjectFactory.finishLayout(row);

		float padding = Dimens.spacing;

		// Builds the labeled section from the finished knob row. The label goes first with zero
		// bottom padding, then the padded row split with the bypass area.
		ColumnLayout section = MultiFactory.addAndCreateEntry(list, row, 0, 0.0F);

		section.alignment = 2;
		section.fill = 0;

		TextLabel label = insertOptions;

		if(label != null)
		{
			PaddingLayout labelLayout = PaflFactory.createFader(label, 0.0F);
			labelLayout.bottom = 0.0F;
			labelLayout.asLayout();
			section.add(labelLayout);
		}

		Overlay content = list.get(0);
		PaddingLayout contentLayout = new PaddingLayout(content);
		contentLayout.setPadding(padding);
		contentLayout.asLayout();

		StyledArea area = bypassSwitch;

		section.add(new SplitLayout(contentLayout, area));

		section.asLayout();

		float width = section.size.x;

		border.bottomChild = section;

		return border;
	}

	public InsertDryWetModule(ActivityNavigator app, BaseMenuPanel innerModule)
	{
		super(app);

		// Assigned before lock(), because lock() calls innerModule.lock() and would fail on a null
		// field.
		this.innerModule = innerModule;

		lock();

		addChild(innerModule);
		addChild(bypassSwitch);
		addChild(dryLevel);
		addChild(wetLevel);
		addChild(insertOptions);
	}
}
