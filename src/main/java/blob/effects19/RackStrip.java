/*
 * Effect-rack strip that, after the base configure binds its slot, builds one RackSlot per level
 * source the routing bridge reports and stacks them above the FX view. Each RackSlot follows its
 * source's balance slot and shows the routing-table entry that matches its level and balance.
 * onIntChanged opens a RackApply popup with one RackRoute row per source, where a mode chooser
 * picks a table binding and a gain control picks a source. RackSlotListener forwards index changes
 * to the routing model, and Apply sends changed rows through onRouteChanged.
 */
package blob.effects19;

import blob.binding.EffectModule;
import blob.binding4.CachedValueProperty;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.shapes.StyledArea;
import blob.dynamics2.InsertEffect;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.controls5.SourceView;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.popup.PopupMenu;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.IntBinding;
import blob.routing13.Match;
import blob.routing13.SignalGroup;
import blob.routing13.IntBinding;
import blob.routing13.SignalSource;
import blob.binding6.Binding;
import blob.binding6.BindingTable;
import blob.screen.ActivityNavigator;
import blob.rack3.ChannelState;
import blob.channelstrip4.ChannelStripBase;
import blob.f0.Dimens;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.surface.PaflFactory;
import blob.tabs.DelegatingWidget;
import blob.textlabel.TextLabel;
import blob.e4.Pair2;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class RackStrip extends FxStrip.FxTypeStrip implements IntListener {
	/**
	 * RackSlot widgets in creation order; configure fills the list and buildNode reads it, so the
	 * layout shows slots only if configure ran first.
	 */
	public final ArrayList slotList;
	public SignalGroup<LevelSource> rackSlots;
	public BindingTable routing;
	public EffectModule selectedSlot;

	public RackStrip(ActivityNavigator f) {
		super(f);
		slotList = new ArrayList();
	}

	@Override public final Overlay buildNode() {
		final BorderLayout row = new BorderLayout(Dimens.PAD);
		final ColumnLayout column = new ColumnLayout(Dimens.PAD, 0);
		column.mode = 1;
		for (Object obj : this.slotList) {
			column.addChild((RackSlot)obj);
		}
		column.asLayout();
		row.topChild = column;
		row.centerChild = fxView;
		return row;
	}

	@Override public final void configure(ChannelState channelState, IntListener listener) {
		super.configure(channelState, listener);
		final MixerBase<?> mixerBase = mixer;
		selectedSlot = mixerBase.effects.modules[slotIndex];
		final ConsoleRouting bridge = mixerBase.createBridge();
		// With no bridge, no slots are built and routing and rackSlots stay null; onIntChanged
		// reads both, so it relies on a bridge existing here.
		if (bridge != null) {
			routing = bridge.bindingTableFor(selectedSlot);
			rackSlots = bridge.levelGroupAt(this.slotIndex, this.selectedSlot.selected);
			final int slotCount = rackSlots.items.size();
			// Example: two level sources give stereo true, so each RackSlot is built without the
			// "Ins On" toggle and labels itself with its source label; one source gives false and
			// a toggle.
			final boolean stereo = slotCount > 1;
			for (int i = 0; i < slotCount; i++) {
				final RackSlot slot = new RackSlot(this.context, this, stereo);
				final LevelSource source = rackSlots.items.get(i);
				final BindingTable table = routing;
				slot.source = mixerBase;
				slot.slot = source;
				slot.routing = table;
				// The balance listener goes on before the first manual refresh, so later balance
				// changes redraw the slot too.
				source.balance.addListener(slot);
				slot.onValueChanged(null, null);
				addChild(slot);
				slotList.add(slot);
			}
		}
	}

	@Override public final void onIntChanged(int index) {
		final RackApply popup = new RackApply(context);
		final SignalGroup<LevelSource> groups = rackSlots;
		final BindingTable table = routing;
		final EffectModule module = selectedSlot;
		// The parentheses make this integer addition: size 0 gives "FX Routing Rack 1", not "FX
		// Routing Rack 01".
		popup.setTitle("FX Routing Rack " + (module.size + 1));
		final MixerBase<?> mixerBase = this.mixer;
		final ConsoleRouting model = mixerBase.createBridge();
		final ArrayList items = groups.items;
		// One array shared by every RackSlotListener and filled as the loop runs, so once the loop
		// is done each listener sees all routes.
		final IntBinding[] bindings = new IntBinding[items.size()];
		for (int i = 0; i < items.size(); i++) {
			final RackRoute route = new RackRoute(popup.context);
			final LevelSource source = (LevelSource)items.get(i);
			route.mixer = mixerBase;
			route.slot = module;
			route.slotIndex = i;
			route.routingInfo = table;
			route.routing = mixerBase.createBridge();
			route.nameLabel.setText(source.label);
			// The IntBinding wraps the source's balance and level slots; its second slot holds the
			// selected group id and its first the source index within that group.
			route.route = new IntBinding(source.balance, source.level, "");
			final Slot modeSlot = route.route.second;
			final IndexListener indexListener = route.indexListener;
			modeSlot.addListener(indexListener);
			route.route.first.addListener(indexListener);
			final ValueHolder holder = route.holder;
			// holder's listener is added before refreshSelection, so the holder.set made there
			// reaches onValueChanged and binds gainControl at once.
			holder.addListener(route);
			route.refreshSelection();
			// One list entry per binding of the routing table
			final Holder[] names = new Holder[table.bindings.length];
			// Chooser entries follow the table order, so holder's value is a direct index into
			// table.bindings.
			for (int j = 0; j < table.bindings.length; j++) {
				names[j] = Holder.of(table.bindings[j].name);
			}
			route.modeChooser.bindSourceWithBands(holder, names);
			route.route.first.addListener(route.modeListener);
			popup.addChild(route);
			popup.routes.add(route);
			final IntBinding binding = route.route;
			bindings[i] = binding;
			final Slot valueSlot = binding.first;
			// This listener is added after refreshSelection, so values written during that first
			// sync do not reach it.
			final RackSlotListener listener = new RackSlotListener(model, binding, valueSlot, bindings, table);
			valueSlot.addListener(listener);
			popup.routeNodes.add(listener);
		}
		final InputView apply = popup.applyButton;
		popup.addChild(apply);
		// The popup is the Apply button's parent listener; its onIntChanged sends the changed
		// routes and dismisses.
		apply.parentListener = popup;
		popup.show();
	}

	/**
	 * One rack source's display: a frame, a label and a channel-strip header, plus an insert
	 * toggle only when built with insert false.
	 */
	public static final class RackSlot extends SimpleActorGroup implements Callback<Integer> {
		public final ChannelStripBase header;
		public final boolean insert;
		public LevelSource slot;
		public final StyledArea frame;
		public MixerBase<?> source;
		public final TextLabel label;
		public SoloButton insertToggle;
		public BindingTable routing;

		public RackSlot(ActivityNavigator navigator, RackStrip strip, boolean insert) {
			super(navigator);
			this.header = new ChannelStripBase(context);
			this.label = new TextLabel(context, "");
			this.frame = new StyledArea(context);
			this.insert = insert;
			this.header.inputListener = strip;
			addChild(this.frame);
			addChild(this.header);
			addChild(this.label);
			if (!insert) {
				insertToggle = new SoloButton(navigator, "Ins On");
				addChild(insertToggle);
			}
		}

		/**
		 * Column order is label, header, then the toggle when one exists; the padded column is
		 * paired with frame through a SplitLayout.
		 */
		@Override public final Overlay createDrawable() {
			final float ux = Dimens.UNIT_W * 1.4F;
			final float uy = Dimens.ROW_H * 1.5F;
			final Widget hdr = this.header;
			hdr.setPosition(ux, uy);

			final float labelY = Dimens.ROW_H * 0.8F;
			final Widget l = this.label;
			l.position.y = labelY;

			final ColumnLayout col = new ColumnLayout(0.0F, 0);
			col.mode = 2;
			col.addChild(l);
			col.addChild(hdr);
			final Widget toggle = this.insertToggle;
			if (toggle != null) {
				final Vec2 p = hdr.position;
				toggle.setPosition(p.x, p.y);
				col.addChild(toggle);
			}
			col.asLayout();
			final PaddingLayout padding = new PaddingLayout(col);
			padding.asLayout();
			return new SplitLayout(padding, this.frame);
		}

		@Override public final void onValueChanged(Integer selectedType, Object sender) {
			// Looks up the routing-table entry for the source's current level and balance; with no
			// match the display keeps its previous state.
			final Pair2 pair = this.routing.find(this.slot.level.get(), this.slot.balance.get());
			if (pair == null) return;
			final Binding binding = (Binding)pair.first;
			final Match route = (Match)pair.second;
			final ChannelStripBase hdr = this.header;
			hdr.getRoot();
			hdr.bindRoute(route.item, route.group, 0, this.source);
			final TextLabel label = this.label;
			if (this.insert) {
				label.setText(this.slot.label);
				hdr.textLabel.setText(binding.name);
			} else {
				// insertToggle is non-null on this branch because the constructor creates it
				// whenever insert is false; it shows only when the route item carries an insert
				// effect.
				final Pair2 sv = route.item.slotValue;
				final SoloButton toggle = this.insertToggle;
				if (sv != null) {
					toggle.bindStateAndShow(((InsertEffect)sv.first).enabled, true);
				} else {
					toggle.visible = false;
				}
				label.setText(binding.name);
			}
		}

		/**
		 * Removes the balance listener added in configure; slot is null if configure never
		 * assigned it.
		 */
		@Override public final void release() {
			super.release();
			final LevelSource slot = this.slot;
			if (slot != null) slot.balance.removeListener(this);
		}
	}

	/**
	 * Routing popup that holds the RackRoute rows and their RackSlotListeners and applies the
	 * changed rows when Apply fires.
	 */
	public static final class RackApply extends PopupMenu implements IntListener {
		public final InputView applyButton;
		public final ArrayList routes;
		public final ArrayList routeNodes;

		public RackApply(ActivityNavigator f) {
			super(f);
			routes = new ArrayList();
			applyButton = new InputView(this.context, "Apply", 0);
			routeNodes = new ArrayList();
		}

		/**
		 * Example: if only route 2's first property changed, only route 2 is sent to
		 * onRouteChanged. Each property sent is then set back to its source's value, with itself
		 * as sender.
		 */
		@Override public final void onIntChanged(int v) {
			for (Object item : routes) {
				final RackRoute route = (RackRoute)item;
				final var pair = route.route;
				if (((CachedValueProperty)pair.first).isChanged() || pair.second != null && ((CachedValueProperty)pair.second).isChanged()) {
					route.routing.onRouteChanged(route.slot, route.slotIndex, pair.second.get(), pair.first.get());
					final CachedValueProperty val = (CachedValueProperty)pair.first;
					val.set(val.source.get(), val);
					final Slot sel = pair.second;
					if (sel != null) {
						final CachedValueProperty selProp = (CachedValueProperty)sel;
						selProp.set(selProp.source.get(), selProp);
					}
				}
			}
			dismiss();
		}

		/**
		 * Height and width are fixed at 4 unit heights and 4.5 unit widths, whatever arguments
		 * arrive.
		 */
		@Override public final float computeHeight(float flag, float height) { return Dimens.UNIT_H * 4.0F; }

		@Override public final float computeWidth(float flag, float height) { return Dimens.UNIT_W * 4.5F; }

		@Override public final void layoutItems(float x, float y, float width, float height) {
			final BorderLayout content = new BorderLayout(Dimens.PAD);
			content.bottomChild = applyButton;
			final ExpandLayout routeColumn = new ExpandLayout(Dimens.PAD, 4);
			for (Object item : routes) {
				final RackRoute route = (RackRoute)item;
				routeColumn.addChild(route);
			}
			routeColumn.asLayout();
			content.centerChild = routeColumn;
			content.setBounds(x, y, width, height);
		}

		/**
		 * Detaches every RackSlotListener added in onIntChanged, so slots that outlive the popup
		 * stop calling the routing model.
		 */
		@Override public final void release() {
			super.release();
			for (Object item : routeNodes) {
				final RackSlotListener listener = (RackSlotListener)item;
				listener.indexSource.removeListener(listener);
			}
		}
	}

	/**
	 * One editable route row: the chooser selects a routing-table binding through holder, and
	 * gainControl picks the source within it.
	 */
	public static final class RackRoute extends SimpleActorGroup implements Callback {
		public static final int NO_INDEX = 0;
		public final ValueHolder holder;
		public final IndexListener indexListener;
		public final TextLabel nameLabel;
		public final BaseListView modeChooser;
		public final RouteRefresher modeListener;
		public final SourceView gainControl;
		public final StyledArea frame;
		public BindingTable routingInfo;
		public ConsoleRouting routing;
		public IntBinding route;
		public MixerBase<?> mixer;
		public EffectModule slot;
		public int slotIndex;

		public RackRoute(ActivityNavigator f) {
			super(f);
			modeListener = new RouteRefresher();
			// Starts at -1, below every binding index, so the first refreshSelection match, even
			// index 0, differs and triggers holder.set.
			holder = new ValueHolder<>(Integer.valueOf(-1));
			indexListener = new IndexListener();
			nameLabel = new TextLabel(context, "");
			modeChooser = new BaseListView(context, "Mode");
			gainControl = new SourceView(this.context);
			frame = new StyledArea(this.context);
			addChild(this.frame);
			addChild(this.nameLabel);
			addChild(this.modeChooser);
			addChild(this.gainControl);
		}

		@Override public final Overlay createDrawable() {
			final SourceView src = this.gainControl;
			final float d = Dimens.UNIT_W * 2.0F;
			final DelegatingWidget mode = this.modeChooser;
			mode.setRatio(d);
			final float pad = Dimens.PAD;
			final ColumnLayout col = new ColumnLayout(pad, 0);
			col.mode = 2;
			col.addChild(mode);
			col.addChild(src);
			final ArrayList list = blob.fxpanel.ObjectFactory.finishLayout(col);
			final float guiScale = Dimens.PAD;
			final ColumnLayout x = blob.netheader.MultiFactory.addAndCreateEntry(list, col, 0, 0.0F);
			x.mode = 2;
			x.alignment = 0;
			final TextLabel name = this.nameLabel;
			if (name != null) {
				final PaddingLayout pl = PaflFactory.createFader(name, 0.0F);
				pl.bottom = 0.0F;
				pl.asLayout();
				x.addChild(pl);
			}
			final Overlay n = (Overlay)list.get(0);
			final PaddingLayout pl = new PaddingLayout(n);
			pl.setPadding(guiScale);
			pl.asLayout();
			x.addChild(new SplitLayout(pl, this.frame));
			x.asLayout();
			final float dx = x.preferredSize.x;
			return x;
		}

		/**
		 * v is the binding index from holder; s is compared with modeChooser to tell a pick in the
		 * chooser from a sync by refreshSelection, which passes this route.
		 */
		@Override public final void onValueChanged(Object v, Object s) {
			final int selected = (Integer)v;
			final SourceView srcView = this.gainControl;
			srcView.getRoot();
			final BindingTable info = this.routingInfo;
			final GroupList group = info.bindings[selected].handler;
			// A single group whose first source has copyFlag needs no choice: gainControl is
			// hidden and the route points straight at that group and source.
			if (group.groups.size() == 1) {
				final SignalGroup single = group.getGroup(0);
				final SignalSource link = (SignalSource)single.items.get(0);
				if (link.copyFlag) {
					srcView.setVisible(false);
					route.second.set(single.id, s);
					route.first.set(link.index, s);
					return;
				}
			}
			srcView.setVisible(true);
			final BaseListView modeBox = modeChooser;
			// Only a chooser pick resets the route to the first group's first source; a sync from
			// refreshSelection keeps the stored values.
			if (s == modeBox) {
				SignalGroup group2 = group.getGroup(0);
				route.second.set(group2.id, s);
				route.first.set(((SignalSource)group2.items.get(0)).index, s);
			}
			final MixerBase<?> mixer = this.mixer;
			srcView.bindSource(route, group, mixer);
			// With several groups, a fresh pick also opens gainControl's source panel to choose from.
			if (s == modeBox && group.groups.size() > 1) srcView.onIntChanged(0);
		}

		/**
		 * Example: with bindings [A, B] and the stored group id found only in B, match is (B, 1),
		 * and holder is set to 1 unless it already holds 1. If no binding has the id, holder is
		 * left as it is.
		 */
		public final void refreshSelection() {
			final BindingTable info = routingInfo;
			final Slot<Integer> modeSlot = route.second;
			final int modeId = modeSlot.get();
			Pair2<Binding, Integer> match = null;
			for (int i = 0; i < info.bindings.length; i++) {
				Binding b = info.bindings[i];
				if (b.handler.findGroupById(modeId) != null) {
					match = new Pair2(b, i);
					break;
				}
			}
			if (match != null) {
				if (match.second.intValue() != ((Integer)holder.value).intValue()) holder.set(match.second, this);
			}
		}

		/**
		 * Undoes the listeners added in onIntChanged; route is null if the row was never wired
		 * there.
		 */
		@Override public final void release() {
			super.release();
			ValueHolder h = this.holder;
			if (h != null) h.removeListener(this);
			IntBinding pair = this.route;
			if (pair != null) {
				final Slot<Integer> modeSlot = pair.second;
				final IndexListener idxListener = this.indexListener;
				modeSlot.removeListener(idxListener);
				pair.first.removeListener(idxListener);
				pair.first.removeListener(modeListener);
			}
		}

		public final class RouteRefresher implements Callback {
			@Override public final void onValueChanged(Object v, Object e) {
				final Integer index = (Integer)v;
				refreshSelection();
			}
		}
	}


	/**
	 * Forwards a change of one route's source index to ConsoleRouting.updateBindings, along with
	 * all routes' bindings and the table.
	 */
	public static final class RackSlotListener implements Callback {
		public final Slot<Integer> indexSource;
		public final ConsoleRouting owner;
		public final BindingTable routeInfo;
		public final IntBinding[] sources;
		public final IntBinding routeSource;

		public RackSlotListener(ConsoleRouting model, IntBinding route, Slot<Integer> index, IntBinding[] sources, BindingTable routeInfo) {
			owner = model;
			routeSource = route;
			indexSource = index;
			this.sources = sources;
			this.routeInfo = routeInfo;
		}

		@Override public final void onValueChanged(Object selectedIndex, Object sender) {
			final Integer x = (Integer)selectedIndex;
			final ConsoleRouting model = owner;
			// Changes sent by the routing model itself are skipped, so its own updates are not fed
			// back into it.
			if (sender != model) {
				model.updateBindings(sources, routeSource, routeInfo);
			}
		}
	}
}
