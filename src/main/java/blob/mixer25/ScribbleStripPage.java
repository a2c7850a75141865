/*
 * Edits channels bus by bus: each bus with enabled channels becomes a group of strips, and each
 * strip is bound to one processor module's settings. A bank view holds the groups in a scroll pane
 * under a jump selector, and gathers every strip's three sources into three selectors that follow
 * each strip's link flag. A strip's top row opens a color popup or a source popup, and its label
 * editor edits the name. Entering the page builds the bank if needed, highlights the selected
 * channel's strip and scrolls to it; deactivate cancels the selectors and drops the bank.
 */
package blob.mixer25;

import blob.queue.ValueCallback;
import blob.callbacks.CallbackDispatcher;
import blob.screens.ChannelScreen;
import blob.strip5.IndexedChannelStrip;
import blob.delay.StringEditor;
import blob.dynamics2.ChannelSection;
import blob.fader.FaderGroup;
import blob.gesture.SimpleActorGroup;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;
import blob.layout.BoundTextLabel;
import blob.layout.SourceTabs;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemValueListener;
import blob.menu3.MenuEntry;
import blob.meter4.PeakMeter;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixer6.SignalList;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.popup.ColorSelectPopup;
import blob.popup.PopupMenu;
import blob.render2.BatchRenderer;
import blob.remote2.RequestCallbacks;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.propertychain.SourceSelector;
import blob.send.ChannelSend;
import blob.shapes.AnimatedShape;
import blob.shapes.NoopAnimation;
import blob.shapes.StyledArea;
import blob.shapes.ToggleTimer;
import blob.slider.listener.IndexListener;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Page that edits channel names, grouped by bus. The bank view exists only between onEnter and
 * deactivate.
 */
public final class ScribbleStripPage extends ChannelModuleBase {
	public BankView bank ;

	@Override
	public final void buildMenu(MenuEntry menu) {
		// Needs the bank built by onEnter; with no bank this dereferences null. The item's binding
		// is the bank's "Auto +1" flag.
		menu.addItem("Auto +1", 100, 0, null).binding = this.bank.enabled;
		menu.addItem("Mute Groups", 3, 0, "buttons");
	}

	@Override
	public final int getTabCount() {
		return -1;
	}

	@Override
	public final void onEnter() {
		// Refreshes selectedIndex before it is used to find the strip to highlight and scroll to.
		this.refreshSelection();
		this.navigator.setSubtitle("Scribble Strip");
		this.navigator.setTitle(null);

		if (this.bank == null)
			this.bank = new BankView(this.mixer, this.navigator);

		BankView view = this.bank;
		int selected = this.selectedIndex;

		// Highlights the selected channel's strip for a short while
		for (Object item : view.tracks) {
			StripCell cell = ((TrackGroup)item).findStrip(selected);
			if (cell == null)
				continue;
			StyledArea background = cell.background;
			// The background gets focus now, and the timer attached as the cell's border style
			// runs the callback over 100 and 3800 ms; render draws it over the cell.
			background.onFocusChanged(true);
			ValueCallback callback = new ValueCallback(6, background);
			cell.borderStyle = new ToggleTimer(callback, 100L, 3800L);
		}

		this.navigator.setOverlay(this.bank);
		view = this.bank;
		selected = this.selectedIndex;

		// Scrolls to the first group, in bus order, that holds a strip for the selected channel,
		// then stops; when none does, the view stays where it is.
		for (Object item : view.tracks) {
			TrackGroup group = (TrackGroup)item;
			int i = 0 ;

			while(i < group.strips.size()) {
				StripCell strip = group.findStrip(selected);
				if (strip != null) {
					view.scroll.scrollToActor(strip);
					return;
				}
				i++;
			}
		}
	}

	@Override
	public final void deactivate() {
		// The bank is disposed and cleared, so the next onEnter rebuilds it.
		super.deactivate();
		if (this.bank != null) {
			// BankView.getRoot also cancels the index, name and state bindings.
			this.bank.getRoot();
			this.bank = null;
		}
	}

	public ScribbleStripPage(AndroidMeterView context, int index) {
		super(context, index);
	}

	/**
	 * Owns the scroll pane of track groups, the jump selector and the three cross-strip bindings;
	 * it is also the index listener given to every strip's label editor.
	 */
	public static final class BankView extends SimpleActorGroup implements IndexListener {
		public final ChannelScreen.JumpPanel selector ;
		public final SourceSelector<Integer> indexBinding ;
		public final NameBinding nameBinding ;
		public final StateBinding stateBinding ;
		public final VerticalScrollPane scroll ;
		public final ArrayList tracks ;
		/**
		 * The "Auto +1" flag; on by default and bound to the page menu item.
		 */
		public final ValueHolder<Boolean> enabled = new ValueHolder<Boolean>(Boolean.TRUE);

		public BankView(MixerBase<?> controller, ActivityNavigator navigator) {
			super(navigator);

			this.scroll = new VerticalScrollPane(context) {
				@Override
				public final void updateLayout() {
					// The pane lays its groups out in one column, resetting each first, with the
					// pane's position and width and a fixed large height, before its own layout
					// runs.
					final ColumnLayout main = new ColumnLayout(Dimens.UNIT *2, 0);
					main.alignment = 1 ;
					for (Object item : BankView.this.tracks) {
						TrackGroup group = (TrackGroup) item;
						group.reset();
						main.addChild(group);
					}

					main.asLayout();
					Widget pane = BankView.this.scroll;
					main.setBounds(pane.boundsX, pane.boundsY, pane.boundsWidth, 2147483591F);
					super.updateLayout();
				}
			};

			this.tracks = new ArrayList();
			// Every strip registers itself with this shared fader group as it is built, so the
			// group spans all buses.
			FaderGroup owner = new FaderGroup(navigator, this.scroll);
			this.addChild(owner);
			List<Bus> buses = controller.model.getBuses();

			ArrayList names = new ArrayList();
			ArrayList valueItems = new ArrayList();
			ArrayList nameItems = new ArrayList();
			ArrayList stateItems = new ArrayList();

			for (Bus bus : buses) {
				TrackGroup group = new TrackGroup(navigator, bus, this, owner, controller);
				// Buses with no enabled channel are left out of tracks, the selector names and the
				// scroll pane. E.g. buses A (2 strips), B (0), C (1) give tracks [A, C] and names
				// [A, C, All].
				if (!group.strips.isEmpty()) {
					for (Object item : group.strips) {
						TrackStrip strip = (TrackStrip)item;
						// Each strip adds one entry to each of the three lists, so all three have
						// the same length and strip order.
						valueItems.add(new ValueBinding<Integer>(strip, strip.indexSource));
						nameItems.add(new ValueBinding<String>(strip, strip.listSource));
						stateItems.add(new ValueBinding<Boolean>(strip, strip.colorSource));
					}

					names.add(bus.label);
					this.tracks.add(group);
					this.scroll.addChild(group.nameLabel);

					for (Object item : group.strips)
						this.scroll.addChild((StripCell)item);
				}
			}

			this.addChild(this.scroll);
			// "All" is always the last selector entry, after the bus labels.
			names.add("All");
			this.selector =
				new ChannelScreen.JumpPanel(navigator, names,
					new CallbackDispatcher(27, this),
					new RequestCallbacks(19, this));
			this.selector.jumpLabel.setText("Jump / select");
			this.addChild(this.selector);
			this.indexBinding = new SourceSelector<Integer>(valueItems);
			this.nameBinding = new NameBinding(nameItems);
			this.stateBinding = new StateBinding(stateItems);
		}


		@Override
		public final void updateLayout() {
			final BorderLayout root = new BorderLayout(Dimens.UNIT);
			final ColumnLayout top = new ColumnLayout(Dimens.UNIT, 0);
			top.addChild(this.selector);
			final float width = this.boundsWidth;
			// Worked case: with SCALE 1 the threshold is 560, so width 600 shows the selector and
			// 560 or less hides it, leaving the scroll pane in the center alone.
			final float minWidth = Dimens.SCALE * 560.0F;
			final ArrayList children = top.children;

			// The jump selector is shown only on wide layouts
			if (width > minWidth) {
				top.asLayout();
				root.topChild = top;
				for (Object child : children)
					((Overlay) child).setVisible(true);
			} else {
				for (Object child : children)
					((Overlay) child).setVisible(false);
			}

			root.centerChild = this.scroll;
			root.setBounds(boundsX, boundsY, this.boundsWidth, boundsHeight);
		}

		// With "Auto +1" on, moves editing on to the strip of the next channel
		@Override
		public final void onIndexChanged(int index) {
			if (this.enabled.value) {
				// E.g. index 4 gives next 5: the first group whose bus covers 5 is searched for
				// the first strip with tabIndex of 5 or more. When that group has none, later
				// groups covering 5 are tried; when no strip matches, nothing happens.
				int next = index + 1;
				int trackIndex = 0;

				while (trackIndex < this.tracks.size()) {
					TrackGroup group = (TrackGroup) this.tracks.get(trackIndex);
					if (group.track.covers(next)) {
						int stripIndex = 0;

						while (stripIndex < group.strips.size()) {
							StripCell cell = (StripCell) group.strips.get(stripIndex);
							if (cell.labelField.tabIndex >= next) {
								cell.labelField.onIntChanged(0);
								return;
							}

							++stripIndex;
						}
					}

					++trackIndex;
				}

			}
		}

		@Override
		public final void getRoot() {
			// The three bindings are cancelled after the base teardown.
			super.getRoot();
			this.indexBinding.cancel();
			this.nameBinding.cancel();
			this.stateBinding.cancel();
		}

	}

	/**
	 * A single channel cell: name label, level meter, optional focus bar and icon picker on top,
	 * the name editor in the center, and a background behind. Its sources are empty until bind
	 * runs.
	 */
	public static class StripCell extends SimpleActorGroup
		implements IntListener, ItemValueListener {

		public final StringEditor labelField = new StringEditor(this.context, "");
		public final TextLabel nameLabel = new TextLabel(this.context, "");
		public final IndexedChannelStrip focusBar = new IndexedChannelStrip(this.context, 0);
		public final BoundTextLabel picker = new BoundTextLabel(this.context, null);
		public final IconLabel iconLabel = new IconLabel(this.context, picker, "Icon");
		public final StyledArea background = new StyledArea(this.context);
		public final PeakMeter levelMeter ;
		public ProcessorModule selectedItem;
		public AnimatedShape borderStyle = NoopAnimation.INSTANCE;

		public MixerModel hostLink;
		public Slot<Integer> indexSource;
		public ForwardingSource listSource;
		public DefaultingValue colorSource;

		public StripCell(ActivityNavigator navigator, IndexListener listener, MixerBase<?> view) {
			super(navigator);
			this.levelMeter = new PeakMeter(view, navigator);
			// The meter is shifted right by half a meter width.
			this.levelMeter.position.x = Dimens.METER_SIZE *0.5F ;
			this.focusBar.trackListener = this;
			this.iconLabel.index = 1;
			this.iconLabel.inputListener = this;
			// The label editor reports to the listener passed in, which for bank strips is the
			// bank view.
			this.labelField.listener = listener;
			this.addChild(this.background);
			this.addChild(this.nameLabel);
			this.addChild(this.focusBar);
			this.addChild(this.labelField);
			this.addChild(this.iconLabel);
			this.addChild(this.levelMeter);

		}

		@Override
		public final void onItemValue(int index, Object item) {
			// The cast fails with ClassCastException when the item is not a ProcessorModule; only
			// the index is then used, as in onIntChanged.
			ProcessorModule module = (ProcessorModule) item;
			this.onIntChanged(index);
		}

		/**
		 * Must run before createDrawable or onIntChanged, which read the sources and host link set
		 * here.
		 */
		public void bind(ProcessorModule selected, MixerBase<?> mixer) {
			this.selectedItem = selected;
			ChannelSection settings = selected.settings;
			this.indexSource = settings.color;
			this.listSource = settings.source;
			this.colorSource = settings.nameModel;
			this.hostLink = mixer.model;
			int index = selected.channelState.index;

			// The channel's index becomes the editor's tabIndex, which findStrip and
			// onIndexChanged match against.
			this.labelField.tabIndex = index;
			String dv = this.labelField.hint =
				(String) this.colorSource.fallback;

			this.nameLabel.setText(dv);
			this.picker.bind(this.listSource, true);
			this.focusBar.bindIndex(this.indexSource);
			// With no index source the focus bar is hidden, and createDrawable then leaves it out.
			if (this.indexSource != null)
				this.focusBar.bindIndex(this.indexSource);
			else
				this.focusBar.visible = false;

			this.labelField.bindSource(this.colorSource);
			// The level meter shows the module owner's primary view of this module.
			final ChannelSend send = selected.owner.createPrimaryView(selected);
			this.levelMeter.setSource(send);
		}

		@Override
		public final Overlay createDrawable() {
			final BorderLayout root = new BorderLayout(Dimens.UNIT);
			final ExpandLayout content = new ExpandLayout(Dimens.UNIT, 0);
			content.alignment = 1 ;
			content.addChild(this.nameLabel);
			content.addChild(this.levelMeter);
			if (this.focusBar.visible)
				content.addChild(this.focusBar);
			// The icon label is added only once the picker has a binding.
			if (this.picker.binding != null)
				content.addChild(this.iconLabel);
			content.asLayout();
			root.topChild = content ;
			root.centerChild = this.labelField ;
			// Hook for subclasses to add to the border layout before sizing; TrackStrip puts its
			// link button on the right here.
			this.layoutContent(root);
			// Preferred size is four strip widths by 0.7 strip heights, e.g. STRIP_WIDTH 20 and
			// STRIP_HEIGHT 100 give 80 by 70.
			root.setPreferredSize(Dimens.STRIP_WIDTH * 4.0F, Dimens.STRIP_HEIGHT *0.7F);

			final ArrayList list = new ArrayList();
			final float padding = Dimens.UNIT;
			list.add(root);
			final ColumnLayout group = new ColumnLayout(0.0F, 0);
			group.alignment = 1;
			group.fill = 0;

			final PaddingLayout layout = new PaddingLayout((Overlay)list.get(0));
			layout.setPadding(padding);
			layout.asLayout();

			group.addChild(new SplitLayout(layout, this.background));
			group.asLayout();
			float preferredWidth = group.preferredSize.x;
			return group ;
		}

		public void layoutContent(BorderLayout root) { }

		@Override
		public final void onIntChanged(int index) {
			TextLabel label = this.nameLabel;
			ActivityNavigator navigator = this.context;

			// Index 0 opens the color popup on the index source, or does nothing when there is
			// none; any other index opens the source options over the host's routing.
			if (index == 0) {
				if (this.indexSource == null) {
					return;
				}

				PopupMenu popup = new ColorSelectPopup(navigator, this.indexSource);
				// The title is the module's string form when one is bound, otherwise the name
				// label text.
				String title = this.selectedItem == null ? label.text : this.selectedItem.toString();
				popup.setTitle(title);
				popup.removeFromParent();
			} else {
				OptionPopup popup = new OptionPopup(navigator, this.hostLink.routing);
				String title = this.selectedItem == null ? label.text : this.selectedItem.toString();
				popup.setTitle(title);

				ForwardingSource source = this.listSource;
				SourceTabs options = popup.options;
				options.listener = source;
				// The options report to the list source, and are first set to its current value so
				// the popup opens on it.
				options.onValueChanged((String)source.get(), null);
				popup.removeFromParent();
			}

		}

		@Override
		public final void render(BatchRenderer batch, float delta) {
			super.render(batch, delta);
			// The border animation is drawn after the children, so a highlight shows over the
			// cell; by default it is a no-op.
			this.borderStyle.draw(batch, Widget.renderer);
		}
	}

	/**
	 * Feeds one strip source into a SourceSelector, using the strip's link flag as its enabled
	 * slot.
	 */
	public static final class ValueBinding<T> implements SourceSelector.Source<T> {
		public final Slot<T> valueSource;
		public final TrackStrip track;

		public ValueBinding(TrackStrip strip, Slot source) {
			this.track = strip;
			this.valueSource = source;
		}

		@Override
		public final Slot<T> getValue() {
			return this.valueSource;
		}

		@Override
		public final Slot<Boolean> getEnabled() {
			return this.track.enabledFlag;
		}
	}

	public static final class OptionPopup extends PopupMenu implements IntListener {
		public final SourceTabs options ;


		@Override
		public final void layoutItems(float x, float y, float w, float h) {
			this.options.setBounds(x, y, w, h);
		}

		/**
		 * The option tabs get this popup as their int listener, so picking an option reaches
		 * onIntChanged.
		 */
		public OptionPopup(ActivityNavigator navigator, SignalList view) {
			super(navigator);
			this.options = new SourceTabs(navigator, view, this);
			this.addChild(this.options);
		}

		@Override
		public final void onIntChanged(int index) {
			// A chosen option closes the popup, as SourceTabs does after publishing it.
			dismiss();
		}
	}

	public static final class TrackGroup extends SimpleActorGroup {
		public final ArrayList strips = new ArrayList();
		public final TextLabel nameLabel ;
		public final Bus track;

		public TrackGroup(ActivityNavigator navigator, Bus bus, BankView bankView, FaderGroup faderGroup, MixerBase<?> view) {
			super(navigator);
			this.track = bus;
			this.nameLabel = new TextLabel(navigator, bus.label, 1, 2);
			// Needs at least bus.count channels from getChannelsOf, since each index up to count
			// is read.
			List channels = view.getChannelsOf(bus);

			for(int i = 0; i < bus.count; ++i) {
				// A strip is built for every index, and its constructor adds it to the fader group
				// even when the module is disabled and the strip is dropped. E.g. count 4 with
				// modules 1 and 3 disabled keeps strips for 0 and 2.
				StripCell strip = new TrackStrip(navigator, bankView, view, faderGroup);
				ProcessorModule module = (ProcessorModule)channels.get(i);
				// Only enabled channels get a strip
				if (module.enabled) {
					strip.bind(module, view);
					this.strips.add(strip);
				}
			}

		}

		@Override
		public final Overlay createDrawable() {
			// The bus name sits above a padded column of its strips.
			final ColumnLayout main = new ColumnLayout(Dimens.UNIT *2, 0);
			main.alignment = 1 ;
			for (Object item : this.strips)
				main.addChild((TrackStrip)item);

			final ColumnLayout header = new ColumnLayout(Dimens.UNIT, 0);
			header.alignment = 1 ;
			header.addChild(this.nameLabel);
			main.asLayout();
			final PaddingLayout custom = new PaddingLayout(main);
			custom.asLayout();
			header.addChild(custom);
			header.asLayout();
			return header;
		}

		/**
		 * Returns the first strip whose tabIndex equals the channel index, or null when no strip
		 * in this group matches.
		 */
		public final TrackStrip findStrip(int channelIndex) {
			for (Object item : this.strips) {
				TrackStrip strip = (TrackStrip)item;
				if (strip.labelField.tabIndex == channelIndex) {
					return strip;
				}
			}

			return null;
		}
	}

	/**
	 * A strip with a link toggle whose flag marks it enabled for the bank's three bindings and is
	 * shared with the fader group.
	 */
	public static final class TrackStrip extends StripCell
		implements IntValueListener, FaderGroup.FaderListener {
		public final ValueHolder<Boolean> enabledFlag ;
		public final FaderGroup owner;
		public final ThemedToggle linkButton = new ThemedToggle(this.context, "link", "");
		public boolean touched;
		public boolean touchedValue;

		public TrackStrip(ActivityNavigator navigator, BankView scribbleStripPage, MixerBase<?> mixer, FaderGroup faderGroup) {
			super(navigator, scribbleStripPage, mixer);
			// Strips start unlinked.
			this.enabledFlag = new ValueHolder<Boolean>(Boolean.FALSE);
			this.owner = faderGroup;
			this.owner.children.add(this);
			this.linkButton.setMode(5);
			this.linkButton.bindState(this.enabledFlag);
			// The link button has a hidden slider and reports back to this strip.
			this.linkButton.slider.visible = false ;
			this.linkButton.setTargetListener(this);
			this.addChild(this.linkButton);
		}

		@Override
		public final void layoutContent(BorderLayout root) {
			float x = Dimens.STRIP_WIDTH *0.5F ;
			float y = Dimens.STRIP_HEIGHT *0.5F ;
			Widget button = this.linkButton;
			button.setPosition(x, y);
			root.rightChild = button;
		}

		@Override
		public final void setActive(boolean active) {
			// Records the state the fader group set and marks the strip as touched, so
			// onFocusChanged applies it.
			this.touched = true;
			this.touchedValue = active;
		}

		@Override
		public final void onIntValue(int index) {
			boolean active = this.enabledFlag.value;
			// Passes this strip's current link flag on to the whole fader group.
			this.owner.setActive(active);
		}

		@Override
		public final void onFocusChanged(boolean focused) {
			super.onFocusChanged(focused);
			// Applies the state that the fader group last set while touched
			if (this.touched) {
				ValueHolder holder = this.enabledFlag;
				Boolean value = this.touchedValue;

				holder.transfer(value, this, holder);
			}

		}

		@Override
		public final void onRelease() {
			// Clears the touched mark, so later focus changes no longer apply the group's state.
			this.touched = false;
		}
	}
}
