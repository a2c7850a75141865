/*
 * Edits a DynamicsModule through two alternative views that share one area: a soft-knee dynamics
 * panel and a multiband panel bound to the module's EQ section. modeSwitch holds the view choice.
 * The two mode buttons write it, and onValueChanged shows the panel for the new value: mode 0
 * gives the soft-knee panel and any other value the multiband one. populate rebinds every control
 * to the given effect and moves the knee listener to the new dynamics group. It also repeats the
 * visibility choice for the current mode. A top column holds the mode buttons and a source block
 * with bypass, gain and signal source.
 */
package blob.fxeditors;

import blob.gesture.SimpleActorGroup;
import blob.band.BandControl;
import blob.binding.Effect;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.fxchain.DynamicsModule;
import blob.fxchain.DynamicsModule.DynamicsGroup;
import blob.fxchain.DynamicsModule.EqSection;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.surface.PaflFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.view3.LevelPanel;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.dynamics9.MultibandPanel;
import blob.binding7.Callback;
import blob.layout.DestinationPage;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class MultibandDynamicsModule extends BaseMenuPanel implements Callback
{
	public static final class SourceControls extends SimpleActorGroup
	{
		public final BarKnob gainLevel = new BarKnob(context);

		public final SoloButton bypass = new SoloButton(context, "Bypass");

		public final TextLabel globalSource = new TextLabel(context, "Global");

		public final DestinationPage signalSource = new DestinationPage(context, "Signal source");

		public final StyledArea sidechainSource = new StyledArea(context);

		public SourceControls(ActivityNavigator app)
		{
			super(app);

			addChild(sidechainSource);
			addChild(globalSource);
			addChild(gainLevel);
			addChild(bypass);
			addChild(signalSource);
		}

		/**
		 * Builds a labeled block: the column of bypass, gain and source picker is padded and split
		 * with the sidechain area, under the "Global" label.
		 */
		@Override
		public final Overlay createDrawable()
		{
			float spacing = Dimens.spacing;

			ColumnLayout column = new ColumnLayout(spacing, 0);

			column.add(bypass);
			column.add(gainLevel);
			column.add(signalSource);

			ArrayList<Overlay> list = ObjectFactory.finishLayout(column);

			float padding = Dimens.spacing;

			ColumnLayout section = MultiFactory.addAndCreateEntry(list, column, 0, 0.0F);

			section.alignment = 2;
			section.fill = 0;

			TextLabel label = globalSource;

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

			StyledArea source = sidechainSource;

			section.add(new SplitLayout(contentLayout, source));

			section.asLayout();

			float width = section.size.x;

			return section;
		}
	}

	public static final class DynamicsSettings extends LevelPanel
	{
		/**
		 * Reacts to changes of the group's time control by deciding again which markers show.
		 */
		public final class KneeListener implements Callback
		{
			@Override
			public final void onValueChanged(Object newValue, Object oldValue)
			{
				// Not read, because refreshEnabledState reads the current value from the binding
				// itself.
				Integer value = (Integer) newValue;

				refreshEnabledState();
			}
		}

		public final SoloButton softKneeLabel = new SoloButton(context, "Soft Knee");

		public final BaseListView kneeRange = new BaseListView(context);

		public final BaseListView gainCurve = new BaseListView(context);

		public DynamicsGroup bandSettings;

		public final KneeListener kneeListener = new KneeListener();

		@Override
		public final void addExtraLayers(ExpandLayout row)
		{
			row.add(gainCurve);
			row.add(kneeRange);
			row.add(softKneeLabel);
		}

		@Override
		public final void showItem(BandControl band)
		{
			super.showItem(band);
			refreshEnabledState();
		}

		/**
		 * Needs bandSettings, which populate assigns before its first call here.
		 */
		public final void refreshEnabledState()
		{
			DynamicsGroup group = bandSettings;

			IntValueBinding timeControl = group.timeControl;

			int index = (Integer) timeControl.get();

			// The integer index is mapped through the parameter's linear scale. Markers hide when
			// the result is above 1, so a result of 1 keeps them and 2 hides them.
			float threshold = timeControl.getParameter().denormalizeLinear(index);

			boolean b = threshold > 1;

			upperMarker.visible = !b;
			lowerMarker.visible = !b;

			// Relays out the panel after the marker visibility changes.
			updateLayout();
		}

		@Override
		public final void dispose()
		{
			super.dispose();

			// The listener is only registered on a group that populate has set.
			DynamicsGroup bandSettings = this.bandSettings;

			if(bandSettings != null)
			{
				bandSettings.timeControl.removeListener(kneeListener);
			}
		}

		public DynamicsSettings(ActivityNavigator app)
		{
			super(app);
			addChild(softKneeLabel);
			addChild(gainCurve);
			addChild(kneeRange);
		}
	}

	public final DynamicsSettings softKneeDynamics = new DynamicsSettings(context);

	public final ValueHolder<Integer> modeSwitch = new ValueHolder<Integer>(0);

	public final MultibandPanel dynamicsNode = new MultibandPanel(context);

	public final SoloButton multiBandCompressor = new SoloButton(context, "MultiBD4");

	public final SoloButton dynEqCompressor = new SoloButton(context, "DynEQ4");

	public final SourceControls bypassControls = new SourceControls(context);

	@Override
	public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> mixer)
	{
		DynamicsModule module = (DynamicsModule) effect;

		DynamicsSettings settings = softKneeDynamics;
		DynamicsGroup group = module.dynamicsSection;

		// Removes the listener from the previous group, so rebinding never leaves it on an old
		// group or adds it twice.
		if(settings.bandSettings != null)
		{
			settings.bandSettings.timeControl.removeListener(settings.kneeListener);
		}

		settings.bandSettings = group;
		settings.gainCurve.bindValueSource(group.slopeControl);
		settings.kneeRange.bindValueSource(settings.bandSettings.timeControl);
		settings.softKneeLabel.bindToggle(group.bypass, true);
		settings.setModel(group, mixer);

		settings.bandSettings.timeControl.addListener(settings.kneeListener);
		// Applies the new group's marker visibility at once, without waiting for a change.
		settings.refreshEnabledState();

		MultibandPanel panel = dynamicsNode;

		SourceControls controls = bypassControls;

		controls.bypass.bindToggle(module.bypass, true);
		controls.gainLevel.bindModel(module.trimBinding);
		controls.signalSource.setDestinations(module.filterNode.getSource(), module.filterNode.getParameterDescriptors());

		EqSection section = module.eqSection;
		panel.bind(section, channel, slot, mixer);

		// Repeats the choice made in onValueChanged, because populate can run without modeSwitch
		// changing.
		if(modeSwitch.value == 0)
		{
			dynamicsNode.visible = false;
			softKneeDynamics.visible = true;

			return;
		}

		dynamicsNode.visible = true;
		softKneeDynamics.visible = false;
	}

	/**
	 * Releases the same subscription address (4096) that startSubscription acquires, after the
	 * base class has cleared the sink.
	 */
	@Override
	public final void stopSubscription()
	{
		super.stopSubscription();
		// As in TruEqPanel: a panel that was never bound has no sink.
		if (subscription != null)
			subscription.setGroups(4096);
	}

	@Override
	public final void startSubscription()
	{
		super.startSubscription();
		// The same value is passed to setGroups in stopSubscription, after that method's own super
		// call.
		subscription.setSelection(4096);
	}

	@Override
	public final void onValueChanged(Object newValue, Object oldValue)
	{
		int mode = (Integer) newValue;

		Widget soft = softKneeDynamics;
		Widget dyn = dynamicsNode;

		switch(mode)
		{
		// Mode 0 shows the soft-knee panel. Any other value, such as 1, falls to default and shows
		// the multiband panel.
		case 0:
			dyn.visible = false;
			soft.visible = true;
			break;
		default:
			dyn.visible = true;
			soft.visible = false;
			break;
		}
	}

	@Override
	public final Overlay createLayout()
	{
		BorderLayout border = new BorderLayout(Dimens.spacing);

		ColumnLayout column = new ColumnLayout(Dimens.spacing, 0);

		column.add(multiBandCompressor);
		column.add(dynEqCompressor);
		column.add(new FixedBox(context));
		column.add(bypassControls);
		column.asLayout();

		border.topChild = column;
		// Both panels share the center area; the visibility flags set elsewhere decide which one
		// shows.
		border.centerChild = new SplitLayout(dynamicsNode, softKneeDynamics);

		return border;
	}

	public MultibandDynamicsModule(ActivityNavigator app)
	{
		super(app);
		dynamicsNode.lock();
		lock();
		// Each button's toggle state comes from modeSwitch through its IntEqualityBinding.
		multiBandCompressor.bindToggle(new IntEqualityBinding(modeSwitch, 0, 1), true);
		dynEqCompressor.bindToggle(new IntEqualityBinding(modeSwitch, 1, 0), true);

		// Registered here so every later write to modeSwitch updates the visible panel. populate
		// also sets visibility from the current value.
		modeSwitch.addListener(this);

		addChild(bypassControls);
		addChild(softKneeDynamics);
		addChild(dynamicsNode);
		addChild(multiBandCompressor);
		addChild(dynEqCompressor);
	}
}
