/*
 * Routing screen for one effects rack. configure picks the rack from the channel state, wraps its
 * two parameters in cached selectors and hands them to a RoutingState drawn above the inherited
 * content. Changing the source selector rebuilds the grouped source list that the level chooser
 * offers, while a DirtyWatcher shows the Apply toggle whenever either selector reports a change.
 * onIntChanged pushes both selectors, and getRoot removes the listeners that configure attached.
 */
package blob.sendrouting;

import blob.items.ActionFactory;
import blob.binding4.CachedValueProperty;
import blob.strip5.InputView;
import blob.rack3.ChannelState;
import blob.console2.ConsoleSession;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.controls5.SourceView;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.effects.quad.BusEffect;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.fxstrip.BaseAdapter;
import blob.channel.ParamFactory;
import blob.rack.RackModules;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class SendRoutingScreen extends BaseAdapter {

	// region[DECLARE]

	public static final class RoutingState extends SimpleActorGroup implements Callback<Integer>, IntListener, Binding {

		public ActionFactory routingHelper;
		public RackModules channel;
		public int channelIndex;
		/**
		 * Cached wrappers over the rack's first and second parameters; both stay null until
		 * configure runs, which getRoot detects through channel.
		 */
		public CachedValueProperty<Integer> sourceSelector, returnSelector;
		public ConsoleSession track;
		public final BaseListView sourceChooser = new BaseListView(context);
		public final SourceView levelChooser = new SourceView(context);
		public final InputView applyToggle = new InputView(context, "Apply", 0);
		public final DirtyWatcher dirtyWatcher = new DirtyWatcher();

		public RoutingState(ActivityNavigator af) {
			super(af);

			// The toggle starts hidden and only DirtyWatcher shows it, once either selector
			// reports a change.
			applyToggle.parentListener = this;
			applyToggle.visible = false;
			addChild(sourceChooser);
			addChild(levelChooser);
			addChild(applyToggle);
		}

		@Override
		public final Overlay createDrawable() {
			// Child order here sets the column order; DirtyWatcher calls this again to rebuild the
			// layout whenever the toggle's visibility flips.
			ColumnLayout layout = new ColumnLayout(Dimens.context, 2);
			layout.alignment = 1;
			layout.add(sourceChooser);
			layout.add(levelChooser);
			layout.add(applyToggle);
			layout.asLayout();
			return layout;
		}

		@Override
		public final IndexPair range() {
			return ParamFactory.toRange(this);
		}

		public final void onSelectionChanged(Integer arg1, Object arg2) { onValueChanged(arg1, arg2); }
		/**
		 * arg1 is the selected source index (0 to 3, matching the labels built in configure) and
		 * arg2 is the object that caused the change; arg1 is unboxed below, so it must not be
		 * null.
		 */
		@Override
		public final void onValueChanged(Integer arg1, Object arg2) {
			final SourceView levelChooser = this.levelChooser;

			// Runs on every change, including selection 0, before the chooser is hidden or
			// rebound.
			levelChooser.getRoot();

			//
			// Если ничего не выбрано
			//
			if (arg1 == 0) {
				levelChooser.setVisible(false);
				dirtyWatcher.onSelectionChanged(null, null);
				return;
			}
			levelChooser.setVisible(true);

			//
			// Если что-то выбрано в списке источников
			//

			final ActionFactory helper       = routingHelper;
			final int           selection    = arg1;
			final int           channelIndex = this.channelIndex;
			final GroupList     groupList    = new GroupList<>();
			final MixerBase     mixer        = (ConsoleSession) helper.cache;
			final BusEffect     model        = (BusEffect) mixer.model;
			final int           sendCount    = model.fxSendBus.count; // количество send-треков

			// Insert (1) offers three groups in the order Input, Mix, Main; values other than 1, 2
			// and 3 add no groups.
			if (selection == 1) {
				{
					SignalGroup g = new SignalGroup<>("Input", 0, null);
					SourceBuilder.addSources(g, mixer, model.inputBus);
					SourceBuilder.addSources(g, mixer, model.auxBus);
					groupList.addGroup(g);
				}
				{
					SignalGroup g = new SignalGroup<>("Mix", 0, null);
					SourceBuilder.addSources(g, mixer, model.mixBus);
					SourceBuilder.addSources(g, mixer, model.stereoMix);
					groupList.addGroup(g);
				}
				{
					SignalGroup g = new SignalGroup<>("Main", 0, null);
					SourceBuilder.addSources(g, mixer, model.mainBus);
					groupList.addGroup(g);
				}
			}
			else if (selection == 3) {
				// Ch->Return (3) offers only the input and aux buses.
				SignalGroup g = new SignalGroup<>("Input", 0, null);
				SourceBuilder.addSources(g, mixer, model.inputBus);
				SourceBuilder.addSources(g, mixer, model.auxBus);
				groupList.addGroup(g);
			}
			else if (selection == 2) {
				// send - source
				if (channelIndex < sendCount) {
					// Mix->Return (2) puts this rack's own FX send first when one exists: with
					// fxSendBus.offset 40 and channelIndex 2 the source is channels[42]. Racks at
					// or past sendCount get only the Mix group.
					SignalGroup g = new SignalGroup<>("FX Send", 0, null);
					ProcessorModule channel = mixer.channels[model.fxSendBus.offset + channelIndex];
					SignalSource signalSource = new SignalSource(channel.channelState.initialIndex);
					signalSource.label = channel.settings.getInfo().name;
					signalSource.sourceRef = channel;
					g.sources.add(signalSource);
					groupList.addGroup(g);
				}
				SignalGroup g = new SignalGroup<>("Mix", 0, null);
				SourceBuilder.addSources(g, mixer, model.mixBus);
				SourceBuilder.addSources(g, mixer, model.stereoMix);
				groupList.addGroup(g);
			}

			//
			// Привязки для LevelChooser
			//

			if (arg2 == sourceChooser) {
				// выбираем первый слот из доступных источников
				SignalSource signalSource = (SignalSource) groupList.getGroup(0).sources.get(0);
				// When the change comes from sourceChooser, the return selector jumps to the first
				// source of group 0, so that group must hold a source. Other origins, such as the
				// null from configure, keep the stored return value and only refresh Apply.
				returnSelector.set(signalSource.index, this);
			}
			else {
				// обновляем видимость кнопки Apply
				dirtyWatcher.onSelectionChanged(null, null);
			}

			// this is passed as the Binding, whose secondSlot is returnSelector and whose
			// firstSlot is null.
			levelChooser.bindSource(this, groupList, track);
		}

		//
		// region ROUTING_STATE
		//

		@Override public final void getRoot() {
			super.getRoot();

			// Without configure the selectors are null, so there are no listeners to remove.
			if (channel == null) return;

			sourceSelector.removeListener(this);
			returnSelector.removeListener(dirtyWatcher);
		}

		@Override public final void onIntChanged(int i) {
			// The argument is ignored, and the source value is pushed before the return value.
			sourceSelector.pushValue(this);
			returnSelector.pushValue(this);
		}

		@Override public final Slot<Integer> firstSlot() { return null; }
		@Override public final Slot<Integer> secondSlot() { return returnSelector; }
		@Override public final String label() { return ""; }

		public final class DirtyWatcher implements Callback<Integer> {

			public final void onSelectionChanged(Integer ix, Object o) { onValueChanged(ix, o); }
			@Override
			public final void onValueChanged(Integer ix, Object o) {
				final RoutingState routing = RoutingState.this;
				// Apply is needed while either cached selector holds a change; both arguments are
				// ignored.
				boolean visible = routing.sourceSelector.isChanged() || routing.returnSelector.isChanged();
				// Rebuilding only when visibility flips avoids recreating the layout on every
				// notification.
				if (routing.applyToggle.visible != visible) {
					routing.applyToggle.visible = visible;
					routing.drawable = routing.createDrawable();
					routing.updateLayout();
				}
			}
		}
		// endregion
	}

	// endregion
	// region[INIT]

	public final RoutingState state;

	public SendRoutingScreen(ActivityNavigator screen) {
		super(screen);
		addChild(state = new RoutingState(screen));
	}

	@Override
	public final void configure(ChannelState ch, IntListener canvas) {
		super.configure(ch, canvas);

		// ch.capacity is both the rack index in mixer.effects.modules and the FX send index used in
		// onSelectionChanged.
		final int channelIndex = ch.capacity;
		// The mixer must be a ConsoleSession and the module at this index a RackModules, or the
		// casts fail.
		final ConsoleSession mixer = (ConsoleSession) this.mixer;
		final RackModules rack = (RackModules) mixer.effects.modules[channelIndex];

		final RoutingState routing = this.state;
		routing.track = mixer;
		routing.channel = rack;
		routing.channelIndex = channelIndex;
		routing.routingHelper = new ActionFactory(mixer);
		routing.sourceSelector = new CachedValueProperty<>(rack.firstParam);
		routing.sourceSelector.addListener(routing);
		routing.returnSelector = new CachedValueProperty<>(rack.secondParam);
		routing.returnSelector.addListener(routing.dirtyWatcher);
		// Label positions match the selection values handled in onValueChanged: 0 none, 1 Insert,
		// 2 Mix->Return, 3 Ch->Return.
		final String[] sourceNames = {"No src", "Insert", "Mix->Return", "Ch->Return"};
		routing.sourceChooser.bindSourceWithBands(
			routing.sourceSelector,
			PeqBandControl.toBandArray(sourceNames)
		);
		// The fields above must be set first because this call reads them; the null origin builds
		// the source list without overwriting the stored return selection.
		routing.onSelectionChanged(routing.sourceSelector.value, null);
	}

	// endregion
	// region[DRAWABLE]

	@Override
	public final Overlay buildNode() {
		BorderLayout borderLayout = new BorderLayout(Dimens.context);
		borderLayout.topChild = state;
		borderLayout.centerChild = super.buildNode();
		return borderLayout;
	}

	// endregion
}
