/*
 * Builds the SuperRack setup screen: buildContent creates a SuperRackPanel and makes it the
 * navigator overlay, onAction handles the menu entries from buildMenu by numeric id, and dispose
 * tears the panel down and autosaves. The panel shows five toggles bound to the SuperRack
 * integration and, while its connection flag is on, a grid that assigns each mixer channel to a
 * numbered rack or to None. RackLinkBinding reads and writes those assignments in the integration
 * config's link list. SuperRackNicDialog picks a network adapter and stores it in the global
 * settings when the dialog is dismissed.
 */
package blob.superrack;

import blob.license.UsbNetUtils;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.presetgrid.CallbackAdapter;
import blob.presetgrid.PresetGridView;
import blob.presetgrid.TaskRunner2;
import blob.processoreditors.ActionCallback;
import blob.rf.DeviceValueSupplier;
import blob.rf.ValueSetter;
import blob.format.SerialHelper;
import blob.routegrid.RoutingBase;
import blob.session.Dialogs;
import blob.common2.CommonUtil;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.f0.Dimens;
import blob.popup.BasePopup;
import blob.popup.MessagePopupMenu;
import blob.module.ProcessorModule;
import blob.uihints.AndroidMeterView;
import blob.strings2.Strings;
import blob.settings.SettingsPanel;
import blob.notify.MixService;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.devson.DevsonObject;
import blob.textlabel.TextLabel;
import blob.mixer9.ResultHandler;
import blob.channelactions.PresetValueSource;
import blob.channelactions.RackValueSource;
import blob.channelactions.SnapshotValueSource;
import blob.pref.ValueHolder;
import blob.network6.NetworkAdapter;
import blob.lazy.CachedValue;
import blob.tabs.GridCell;
import blob.gesture.SimpleActorGroup;
import blob.factory4.SourceValueFactory;
import blob.config.Config2;
import blob.routing13.GroupList;
import blob.routing13.ValueSourceFactory;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityCallback;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.shapes.StyledArea;
import blob.menu3.MenuEntry;
import blob.binding4.StringMatchProperty;
import blob.form.FieldSpec;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.timing2.BlockingTask;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.integrations.superrack.Config;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class SuperRackPlugin2 extends Config2 {
	public SuperRackPanel panel;
	public boolean racksEnabled;

	public SuperRackPlugin2(AndroidMeterView appView, int configIndex) {
		super(appView, configIndex);
	}

	@Override
	public void buildContent() {
		navigator.setSubtitle("SuperRack");
		navigator.setTitle("Setup");
		// The license check asks the screen model for an active feature whose key comes from
		// CommonUtil.caesarShift; a false result only adds a notice to the panel, and the toggles
		// are built either way.
		boolean licenseOk = project.createScreenModel().hasActiveFeature(CommonUtil.caesarShift(-3, "vu"));
		panel = new SuperRackPanel(navigator, mixService.superRack, mixService.currentSession, licenseOk);
		navigator.setOverlay(panel);
	}

	@Override
	public void dispose() {
		// panel is still null if buildContent never ran; an IOException from the autosave is
		// ignored.
		if (panel != null) panel.dispose();
		try {
			Dialogs.autosaveOrReport(navigator, mixService, 5);
		} catch (IOException ignored) {}
	}

	@Override
	public void buildMenu(MenuEntry menu) {
		// The ids given here are the ones onAction switches on: 5 toggles group expansion, 1 opens
		// the settings component, 2 opens the network dialog and 0 shows help.
		menu.add("+-", 5, 0, null);
		menu.add("Open", 1, 0, "folder");
		menu.add("Settings", 2, 0, "gear");
		menu.add("Help", 0, 0, null);
	}

	@Override
	public boolean onAction(int id, Widget anchor) {
		if (id == 0) {
			new MessagePopupMenu(navigator, "Help", Strings.get("superrack.help")).show();
			return true;
		}
		MixService mixService = this.mixService;
		if (id == 1) {
			// Component 18 is fetched from the app and given a state whose sScopes array holds 5
			// before it is navigated to.
			SettingsPanel settingsPanel = (SettingsPanel) navigator.app.getComponent(18);
			DevsonObject args = new DevsonObject();
			args.putInts("sScopes", new int[]{5});
			settingsPanel.readState(args);
			navigator.navigate(settingsPanel);
			return true;
		} else if (id == 2) {
			BasePopup dialog = new SuperRackNicDialog(navigator, mixService.globalSettings, mixService.superRack);
			dialog.anchor = anchor;
			dialog.show();
			return true;
		} else if(id == 5) {
			// The flag flips on every press but is applied only when content is a PresetGridView,
			// which refreshRacks creates only while the connection flag is on.
			racksEnabled = !racksEnabled;
			Widget c = panel.content;
			if(c instanceof PresetGridView) ((PresetGridView) c).setAllExpanded(racksEnabled);
			return true;
		}
		// Ids other than 0, 1, 2 and 5 are reported as not handled.
		return false;
	}

	/**
	 * Setup panel whose content area is rebuilt by refreshRacks; content is either the rack
	 * assignment grid or a help text label.
	 */
	public static final class SuperRackPanel extends SimpleActorGroup {
		public final TextLabel statusLabel = new TextLabel(context, "", 2, 2);
		public final StyledArea menu = new StyledArea(context);
		public final GridCell divider = new GridCell(context, 1);
		public final Widget connectionItem, openRacksItem, resolveCuesItem, tapTimeItem, recallItem;
		public final SuperRack integration;
		public final MixerBase<?> channelSource;
		public TextLabel licenseNotice;
		public Widget content;

		public SuperRackPanel(ActivityNavigator navigator, SuperRack superRack, MixerBase<?> channelSource, boolean hasLicense) {
			super(navigator);
			this.integration = superRack;
			this.channelSource = channelSource;
			FieldSpec.BooleanFieldSpec itemSpec = FieldSpec.createToggle("Integration");
			// Each toggle gets a CachedValue built from a reader and a writer; the Open Racks
			// writer is CallbackDispatcher type 0, which calls superRack.setOpenRacks(this,
			// value).
			itemSpec.binding = new CachedValue<>(new PresetValueSource(3, superRack.connectionFlag), new ActionCallback(7, this));
			itemSpec.hint = "superrack.help.on";
			connectionItem = itemSpec.buildView(navigator);
			itemSpec = FieldSpec.createToggle("Open Racks");
			itemSpec.binding = new CachedValue<>(new RackValueSource(3, superRack), new CallbackDispatcher(0, this, superRack));
			itemSpec.hint = "superrack.help.openRacks";
			openRacksItem = itemSpec.buildView(navigator);
			itemSpec = FieldSpec.createToggle("Recall Snapshots");
			itemSpec.binding = new CachedValue<>(new SnapshotValueSource(2, superRack), new ActivityCallback(1, this, superRack));
			itemSpec.hint = "superrack.help.recallSnap";
			recallItem = itemSpec.buildView(navigator);
			itemSpec = FieldSpec.createToggle("Resolve Cues");
			itemSpec.binding = new CachedValue<>(new DeviceValueSupplier(2, superRack), new ValueSetter(8, superRack));
			itemSpec.hint = "superrack.help.resCue";
			resolveCuesItem = itemSpec.buildView(navigator);
			itemSpec = FieldSpec.createToggle("Tap Time");
			itemSpec.binding = new CachedValue<>(new SourceValueFactory(1, superRack), new ResultHandler(this, superRack, 1));
			itemSpec.hint = "superrack.help.tap";
			tapTimeItem = itemSpec.buildView(navigator);
			addChild(menu);
			addChild(divider);
			addChild(connectionItem);
			addChild(openRacksItem);
			addChild(recallItem);
			addChild(resolveCuesItem);
			addChild(tapTimeItem);
			addChild(statusLabel);
			if(!hasLicense) {
				// The notice is added last, so it sits after statusLabel in children, and
				// updateLayout stretches it over the whole panel.
				licenseNotice = new TextLabel(navigator, "SuperRack license or subscription missing, will deactivate after 10min");
				addChild(licenseNotice);
			}
			// The first refreshRacks runs before the panel is sized, and its layout pass is
			// skipped while boundsWidth is not positive.
			refreshRacks();
		}

		@Override
		public void updateLayout() {
			// A fresh layout tree is built on each call: the left column holds the connection
			// toggle, a split of the four other toggles against the menu, and the status label,
			// while the center puts divider to the left of content.
			BorderLayout layout = new BorderLayout(Dimens.gap);
			float ob = Dimens.unit * 180;
			statusLabel.position.x = ob;
			ExpandLayout mblt = new ExpandLayout(Dimens.gap, 0);
			mblt.addChild(connectionItem);
			ExpandLayout innerRow = new ExpandLayout(Dimens.gap, 0);
			innerRow.addChild(openRacksItem);
			innerRow.addChild(recallItem);
			innerRow.addChild(resolveCuesItem);
			innerRow.addChild(tapTimeItem);
			innerRow.asLayout();
			PaddingLayout rm = new PaddingLayout(innerRow);
			rm.asLayout();
			mblt.addChild(new SplitLayout(rm, menu));
			mblt.addChild(statusLabel);
			mblt.asLayout();
			layout.leftChild = mblt;
			BorderLayout content = new BorderLayout(Dimens.gap);
			content.leftChild = divider;
			content.centerChild = this.content;
			layout.centerChild = content;
			if(licenseNotice != null) {
				licenseNotice.setBounds(0, 0, boundsWidth, boundsHeight);
			}
			layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		public void refreshRacks() {
			SuperRack racks = this.integration;
			// connectionFlag.value is unboxed straight to boolean, so it must hold a Boolean.
			boolean active = (Boolean) racks.connectionFlag.value;
			TextLabel statusLabel = this.statusLabel;
			statusLabel.clear();
			if (active) {
				// While connected, the label follows racksOpenFlag and switches between a
				// connected and a waiting message.
				statusLabel.setTextSource(new StringMatchProperty(racks.racksOpenFlag, "SuperRack connected", "Waiting for SuperRack assign"));
			} else statusLabel.setText("No connection");
			// The old content is removed first so that repeated refreshes do not stack content
			// widgets.
			if (content != null) removeChild(content);
			ActivityNavigator n = this.context;
			if (active) {
				GroupList groups = new GroupList<>();
				// The None group holds a single source with id 0, which matches the 0 that
				// RackLinkBinding.get returns for an unassigned channel.
				SignalGroup<SignalSource> g0 = new SignalGroup<>("None", 0, null);
				g0.sources.add(new SignalSource(0, "None"));
				groups.addGroup(g0);
				int groupCount = SerialHelper.ceilDiv(64, 8);
				int groupIndex = 0;
				int srid = 1;
				while (groupIndex < groupCount) {
					groupIndex++;
					String groupName = SerialHelper.pageRange(groupIndex, 0, 8);
					SignalGroup<SignalSource> group = new SignalGroup<>("SuperRack " + groupName, 0, null);
					for (int c = 0; c < 8; c++) {
						// srid keeps counting across groups, so group 1 holds Rack 1 to 8 and
						// group 2 holds Rack 9 to 16.
						SignalSource ch = new SignalSource(srid, DataFactory.concatWithNumber(srid, "Rack "));
						group.sources.add(ch);
						srid++;
					}
					groups.addGroup(group);
				}
				PresetGridView grid = new PresetGridView(n, 0);
				grid.loadPresets(groups);
				SignalGroup<SignalSource> routeGroup = new SignalGroup<>("", 0, null);
				ArrayList<RoutingBase> selectors = new ArrayList<>();
				MixerBase<?> mixer = this.channelSource;
				// Each mixer channel gets a SignalSource that refers to its strip and a selector
				// whose value is read and written through a RackLinkBinding for that strip.
				for (ProcessorModule strip : mixer.channels) {
					SignalSource source = new SignalSource(0);
					source.sourceRef = strip;
					routeGroup.sources.add(source);
					RackLinkBinding binding = new RackLinkBinding(strip, racks.config);
					// The same binding object serves as both reader and writer of the CachedValue.
					selectors.add(new RoutingBase(new ValueSourceFactory(new CachedValue<>(binding, binding), null, "")));
				}
				grid.setItems(selectors);
				CallbackAdapter callback = new CallbackAdapter(0, routeGroup, mixer);
				// The sidebar setup runs through a BlockingTask on the main thread, with a
				// callback built from the channel sources and the mixer.
				new BlockingTask(new TaskRunner2(0, grid.sideBar, callback)).runOnMainThread();
				content = grid;
			} else {
				content = new TextLabel(n, Strings.get("superrack.help"));
			}
			// content is inserted two places from the end: with the license notice that puts it
			// before statusLabel, and without the notice before tapTimeItem.
			children.add(children.size() - 2, content);
			// Layout is redone only once the panel has a width, so a refresh on a sized panel
			// places the new content at once.
			if (boundsWidth > 0) {
				updateLayout();
			}
		}
	}

	/**
	 * Popup that lists the network adapters, with entry 0 for the default adapter and entries 1 to
	 * n for the listed adapters.
	 */
	public static final class SuperRackNicDialog extends BasePopup {
		public ArrayList<NetworkAdapter> nicList = new ArrayList<>();
		public final GlobalSettings settings;
		public NetworkAdapter primaryNic = null;
		public final BaseListView networkSelector = new BaseListView(context, "Network");
		public final TextLabel helpLabel = new TextLabel(context, Strings.get("superrack.nic.help"));
		public final SuperRack rackConfig;
		public final ValueHolder selectedNicIndex = new ValueHolder<>(0);

		public SuperRackNicDialog(ActivityNavigator context, GlobalSettings settings, SuperRack config) {
			super(context);
			this.settings = settings;
			this.rackConfig = config;
			try {
				// If listing fails, nicList stays empty and primaryNic stays null, so only the
				// Default entry is offered.
				nicList = UsbNetUtils.listAdapters(true,true);
				primaryNic = UsbNetUtils.findAdapterIn(settings.primaryNic, nicList);
			} catch (SocketException ignored) {}
			Holder[] nicDisplayList = new Holder[nicList.size() + 1];
			nicDisplayList[0] = Holder.of("Default:".concat(primaryNic != null
					? ParamFactory.concat(new StringBuilder(" ").append(primaryNic.name).append(" ("), primaryNic.displayName, ")")
					: ""));
			int index = 0;
			while(index < nicList.size()) {
				NetworkAdapter adapter = nicList.get(index++);
				// index is incremented before use, so adapter i sits at display position i + 1;
				// when the second adapter matches the preferred name, 2 is passed to
				// selectedNicIndex.transfer.
				if(adapter.name.equals(settings.preferredSuperRackNic)) selectedNicIndex.transfer(index, this, selectedNicIndex);
				nicDisplayList[index] = Holder.of(adapter.name + " (" + adapter.displayName + ")");
			}
			networkSelector.bindSourceWithBands(selectedNicIndex, nicDisplayList);
			addChild(helpLabel);
			addChild(networkSelector);
		}

		@Override
		public Overlay createContent() {
			helpLabel.setPosition(4*Dimens.unitWidth, 2*Dimens.unitHeight);
			ColumnLayout dialogLayout = new ColumnLayout(2*Dimens.gap,0);
			dialogLayout.alignment = 1;
			dialogLayout.addChild(helpLabel);
			dialogLayout.addChild(networkSelector);
			dialogLayout.asLayout();
			return dialogLayout;
		}

		/** The dialog has no buttons: closing it with a tap outside stores the choice. */
		@Override
		public void resetDrag() {
			super.resetDrag();
			// A selection above 0 maps back to nicList[selection - 1]; 0 clears the stored
			// preference and applies the primary adapter's interface when one is known, and
			// otherwise leaves rackConfig.networkInterface unchanged.
			int selectionIndex = (Integer) selectedNicIndex.value;
			String preferredInterfaceName = null;
			if(selectionIndex > 0) {
				NetworkAdapter selected = nicList.get(selectionIndex-1);
				preferredInterfaceName = selected.name;
				rackConfig.networkInterface = selected.networkInterface;
			} else if(primaryNic != null) {
				rackConfig.networkInterface = primaryNic.networkInterface;
			}
			settings.preferredSuperRackNic = preferredInterfaceName;
			try {
				// A failure to write the settings file is ignored, but the in-memory preference
				// has already been changed.
				settings.saveSettingsFile();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Reads and writes one channel's rack number in the integration config, keyed by the
	 * ChannelRef built from the strip.
	 */
	public static final class RackLinkBinding implements Supplier, Action.Consumer2 {
		public final ChannelRef channelRef;
		public final Config config;

		public RackLinkBinding(ProcessorModule strip, Config rackConfig) {
			this.channelRef = ChannelRef.fromStrip(strip);
			this.config = rackConfig;
		}

		@Override
		public Object get() {
			// Returns the rack number of the first link whose ref equals this channel's ref, or 0
			// (the None source) when no link exists.
			for(Config.RackLink l: config.links) {
				if(l.ref.equals(channelRef)) return l.rackNumber;
			}
			return 0;
		}

		@Override
		public void accept(Object value) {
			// The value is cast to Integer, so the selector must deliver an Integer.
			Integer rackNumber = (Integer) value;
			Config cfg = this.config;
			// The first matching link is updated in place; otherwise a new link is appended, so
			// writing 0 still stores a link rather than removing one.
			for(Config.RackLink l: cfg.links) {
				if(l.ref.equals(channelRef)) {
					l.rackNumber = rackNumber;
					return;
				}
			}
			Config.RackLink l = new Config.RackLink();
			l.ref = channelRef;
			l.rackNumber = rackNumber;
			cfg.links.add(l);
		}
	}
}
