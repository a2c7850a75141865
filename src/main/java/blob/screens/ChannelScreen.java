/*
 * Builds a delay setup screen listing each enabled channel module that has delay parameters,
 * grouped by bus, under a row of jump buttons with one button per non-empty bus. buildContent
 * filters host.channels and creates the ChannelWrapper once, reusing it on later builds until
 * releaseContent disposes it and clears the field. ChannelListPanel binds each slot's widgets to
 * its module's delay time, delay enable, pre-filter invert and main mute, plus a per-slot value
 * holder, and gathers every binding into a SourceSelector that is cancelled on dispose. JumpPanel
 * places its buttons in a flow over a padded backdrop.
 */
package blob.screens;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.config.Config2;
import blob.f0.Dimens;
import blob.remote2.CallbackDispatcher;
import blob.dynamics2.DelaySection;
import blob.dynamics2.PreFilterSection;
import blob.overlay.Overlay;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.layout4.SpacedColumnLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.uihints.AndroidMeterView;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollPane;
import blob.scroll.VerticalScrollPane;
import blob.textlabel.LabelView;
import blob.propertychain.SourceSelector;
import blob.signal.SlotGroup;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChannelScreen extends Config2 {
	public ChannelWrapper wrapper;

	public ChannelScreen(AndroidMeterView meterView, int surfaceId) {
		super(meterView, surfaceId);
	}

	@Override
	public final void buildContent() {
		this.navigator.setTitle("Delay setup");
		this.navigator.setSubtitle("Channels");

		MixerBase<?> host = this.mixer;
		ArrayList<ProcessorModule> activeChannels = new ArrayList<>();
		for (ProcessorModule module : host.channels) {
			boolean hasDelayConfig = module.params != null;
			boolean isEnabled = module.enabled;
			if (hasDelayConfig && isEnabled) {
				activeChannels.add(module);
			}
		}

		// The wrapper is reused, so the channel list stays as filtered on the first build until
		// releaseContent sets wrapper back to null.
		if (wrapper == null) {
			wrapper = new ChannelWrapper(this.navigator, activeChannels, host);
		}

		this.navigator.setContent(wrapper);
	}

	@Override
	public final void releaseContent() {
		ActorGroup current = this.wrapper;
		if (current != null) {
			current.dispose();
			this.wrapper = null;
		}
	}

	public static final class ChannelWrapper extends SimpleActorGroup {
		public final ChannelListPanel panel;

		public ChannelWrapper(ActivityNavigator context, ArrayList<ProcessorModule> groups, MixerBase<?> host) {
			super(context);

			this.panel = new ChannelListPanel(context, groups, host);
			this.addChild(panel);
		}

		@Override
		public final void updateLayout() {
			this.panel.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		}
	}

	public static final class ChannelListPanel extends SimpleActorGroup {
		public final JumpPanel jumpView;
		public final ScrollPane titleLabel = new VerticalScrollPane(context);

		public final ArrayList<Widget> channelRows = new ArrayList<>();
		public final SourceSelector<Float> valueStore;

		public ChannelListPanel(ActivityNavigator ui, ArrayList<ProcessorModule> groups, MixerBase<?> host) {
			super(ui);
			ArrayList<String> labels = new ArrayList<>();
			// Raw map from each bus to its enabled delay modules; retainAll keeps the
			// channelsInRange order and drops modules that are not in groups.
			HashMap chanMap = new HashMap();
			for (BaseChannel bus : host.model.getBuses()) {
				ArrayList<ProcessorModule> busModules = new ArrayList<>(MixerBase.channelsInRange(bus, host.channels));
				busModules.retainAll(groups);
				chanMap.put(bus, busModules);
			}

			ArrayList<SlotGroup.BindingPair> clientList = new ArrayList<>();
			for (BaseChannel channelData : host.model.getBuses()) {
				List<ProcessorModule> clientModules = (List<ProcessorModule>) chanMap.get(channelData);

				// Buses with no matching modules get no group and no jump label, so jump index i
				// means the i-th non-empty bus: if bus 0 is empty and bus 1 has modules, button 0
				// refers to bus 1.
				if (clientModules != null && !clientModules.isEmpty()) {
					ArrayList<SlotGroup.BindingPair> rowBindings = new ArrayList<>();
					for (ProcessorModule module : clientModules) {
						ValueHolder<Boolean> troubleSource = new ValueHolder<>(false);
						SlotGroup.BindingPair binding = new SlotGroup.BindingPair(module, troubleSource);

						rowBindings.add(binding);
					}

					// The slot count passed here is clientModules.size(), which the loop below
					// relies on to index rowBindings one-to-one with group.slots.
					SlotGroup group = new SlotGroup(ui, channelData.label, clientModules.size());
					this.channelRows.add(group);
					this.titleLabel.addChild(group.header);

					for (Object widget : group.children) {
						this.titleLabel.addChild((Widget) widget);
					}

					labels.add(channelData.label);

					for (int i = 0; i < group.slots.length; i++) {
						SlotGroup.BindingPair clientBinding = rowBindings.get(i);
						ProcessorModule module = clientBinding.signal;

						SlotGroup.Slot slotUi = group.slots[i];
						LabelView tally = slotUi.tally;
						tally.setTextSource(new DefaultingValue.ValueListener<>(module.settings.nameModel));
						tally.setColorState(module.settings.color);

						PreFilterSection settingsState = module.settingsState;
						// settingsState may be null, and then the invert display is bound to null;
						// params needs no check because buildContent kept only modules with
						// non-null params.
						Slot invertSource = settingsState == null ? null : settingsState.invert;
						DelaySection delaySettings = module.params;
						Slot<Float> delaySource = delaySettings.time;
						Slot<Boolean> enableSource = delaySettings.enabled;
						ValueHolder valueSource = clientBinding.meter;

						// The binding and the slot both keep the delay time slot as their value
						// source.
						clientBinding.valueSource = delaySource;
						slotUi.valueSource = delaySource;

						slotUi.bodyRow.bindValue(delaySource);
						slotUi.labelBox.bindStateAndShow(enableSource, true);
						slotUi.diameterDisplay.bindStateAndShow(invertSource, true);
						slotUi.headerRow.bindState(module.main.mute);
						slotUi.linkIcon.bindStateAndShow(valueSource, true);
					}

					clientList.addAll(rowBindings);
				}
			}

			// The raw cast lets the list of BindingPair feed a SourceSelector<Float>; it covers
			// every slot of every non-empty bus.
			this.valueStore = new SourceSelector<Float>((ArrayList) clientList);
			// Jump buttons share one dispatcher that targets this panel; the null data source
			// means no target listener is set on any button.
			this.jumpView = new JumpPanel(ui, labels, new CallbackDispatcher(3, this), null);
			this.addChild(jumpView);
			this.addChild(titleLabel);
		}

		@Override
		public final void updateLayout() {
			// Inset of 50 density-scaled units under the channel list, so at density 2 it is 100.
			float panelBottomInset = Dimens.density * 50.0f;
			boolean resizeCore = false;

			BorderLayout boundsLayout = this.createLayoutFactory().createSlot(Dimens.spacing, resizeCore);
			boundsLayout.setTopChild(this.jumpView);
			SpacedColumnLayout channelListLayout = new SpacedColumnLayout();
			{
				for (Widget slotGroup : this.channelRows) {
					channelListLayout.children.add(slotGroup);
				}
			}
			PaddingLayout insetChannelList = new PaddingLayout(channelListLayout);
			insetChannelList.setPadding(0.0f);
			insetChannelList.bottom = panelBottomInset;
			insetChannelList.asLayout();
			// The column of groups is paired with titleLabel, the scroll pane that received each
			// group's header and children in the constructor.
			SplitLayout titledContent = new SplitLayout(insetChannelList, this.titleLabel);
			boundsLayout.centerChild = titledContent;
			boundsLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		}

		@Override
		public final void dispose() {
			super.dispose();
			// The selector is cancelled only here, so a panel that is never disposed keeps it
			// active.
			this.valueStore.cancel();
		}
	}

	public static final class JumpPanel extends SimpleActorGroup {
		public final StyledArea backdrop = new StyledArea(context);
		public final ArrayList<SoloButton> buttons = new ArrayList<>();
		public final TextLabel jumpLabel = new TextLabel(context, "Jump to");

		public JumpPanel(ActivityNavigator ui, ArrayList<String> labels, IntListener callback, IntValueListener dataSource) {
			super(ui);

			this.addChild(backdrop);
			this.addChild(jumpLabel);

			// Each button stores its label position as index and shares the one callback.
			for (int i = 0; i < labels.size(); i++) {
				String trackName = labels.get(i);
				SoloButton button = new SoloButton(ui, trackName);
				button.index = i;
				button.inputListener = callback;

				if (dataSource != null) {
					button.setTargetListener(dataSource);
				}

				this.buttons.add(button);
				this.addChild(button);
			}
		}

		@Override
		public final Overlay createDrawable() {
			float margin = Dimens.spacing;

			FlowLayout2 buttonLayout = this.createLayoutFactory().createFlowLayout(margin, 2, 0);
			for (Widget button : this.buttons) {
				buttonLayout.add(button);
			}

			Overlay btnList = buttonLayout.asLayout();
			float panelBorderGap = Dimens.spacing;
			ArrayList<Overlay> boundsLayouts = new ArrayList<>();
			boundsLayouts.add(btnList);
			// Column with the label on top and the padded button flow framed by the backdrop below
			// it.
			ColumnLayout container = new ColumnLayout(0.0f, 0);
			{
				// set the primary axis
				container.mode = 2;
				container.alignment = 0;

				// add the label
				if (this.jumpLabel != null) {
					float gap = 0.0f;
					PaddingLayout labelLayout = PaflFactory.createFader(this.jumpLabel, gap);
					labelLayout.bottom = 0.0f;
					labelLayout.asLayout();
					container.add(labelLayout);
				}

				// add the bounds layout
				Overlay overlay = boundsLayouts.get(0);
				PaddingLayout boundsLayout = new PaddingLayout(overlay);
				{
					boundsLayout.setPadding(panelBorderGap);
				}
				boundsLayout.asLayout();
				// Pairs the padded button flow with the backdrop area.
				SplitLayout boundsWidget = new SplitLayout(boundsLayout, this.backdrop);
				container.add(boundsWidget);
			}
			container.asLayout();


			return container;
		}
	}
}
