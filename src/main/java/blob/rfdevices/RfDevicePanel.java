/*
 * Builds the RF devices screen: load takes the mixer model's wireless manager, maps its channel
 * list to table items through DeviceItemMapper and shows them in a DeviceListPanel whose rows are
 * DeviceRowPanel widgets. Each row binds one channel's battery, RF and level meters, its
 * connection status text and a channel picker that writes through RfChannelBinding. Toolbar
 * actions open AddDeviceDialog to pick a vendor model or navigate to a settings panel, and an int
 * event with id 2 asks whether RF channels should be mapped to mixer channels by name. Selecting a
 * row opens DeviceDetailsPanel, and AddDeviceView adds devices typed in or found by search,
 * connecting each on a background executor.
 */
package blob.rfdevices;

import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.battery.BatteryGauge;
import blob.battery.RfMeter;
import blob.binding4.FloatToStringProperty;
import blob.binding4.FormattedString;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.d5.Holder;
import blob.config.Config2;
import blob.connection.MixerSelectPage;
import blob.devson.DevsonObject;
import blob.delay.StringEditor;
import blob.layout2.DispatchCallback;
import blob.uihints.AndroidMeterView;
import blob.gesture.SimpleActorGroup;
import blob.scenes.ActionHandler;
import blob.yx.ImageActor;
import blob.layer.Log2;
import blob.overlay.Overlay;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.listing.Item;
import blob.listing.ObservableList;
import blob.menu3.MenuEntry;
import blob.meter4.MeterWidget;
import blob.meter4.ValueMeter;
import blob.mixers.MixerModel;
import blob.mixers.SeriesInfo;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.license.UsbNetUtils;
import blob.fxpanel.ObjectFactory;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.sections.Section;
import blob.scales.DecibelRanges;
import blob.rf.FieldGroup;
import blob.wireless.NamePair;
import blob.rf.WirelessChannelState;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalSource;
import blob.routing13.ValueSourceFactory;
import blob.screen.ActivityNavigator;
import blob.session.Dialogs;
import blob.settings.SettingsPanel;
import blob.binding7.Slot;
import blob.binding7.Callback;
import blob.text.StringUtil;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.table.TableRow;
import blob.channel.ConnectionTask;
import blob.shapes.StyledArea;
import blob.textlabel.ListenedLabel;
import blob.textlabel.TextLabel;
import blob.routing19.TransportAdapter;
import blob.ui3.Widget;
import blob.common2.CommonUtil;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.controls5.BaseListView;
import blob.controls5.SourceView;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.SearchHost;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

public final class RfDevicePanel extends Config2 implements IntListener
{
	public DeviceListPanel deviceList;
	public WirelessManager wirelessSource;

	/**
	 * Takes the application's component 18 as a settings panel, restores it from a state object
	 * whose sScopes entry holds the single scope 4, and then navigates to it.
	 */
	public static void addChannelsSection(ActivityNavigator s, MixService channel)
	{
		SettingsPanel panel = (SettingsPanel) s.app.getComponent(18);
		DevsonObject m2 = new DevsonObject();
		m2.putInts("sScopes", new int[] { 4 });
		panel.readState(m2);
		s.navigate(panel);
	}

	public RfDevicePanel(AndroidMeterView uiFrame, int size)
	{
		super(uiFrame, size);
	}

	/**
	 * The item ids given here (0 for Add, 1 for Open) are the ones onToolbarAction dispatches on.
	 */
	@Override
	public final void buildToolbar(MenuEntry group)
	{
		group.addItem("Add", 0, 0, "new");
		group.addItem("Open", 1, 0, "folder");
	}

	@Override
	public final void load() 
	{
		navigator.setSubtitle("RF Devices");
		navigator.setTitle("");
		wirelessSource = model.wirelessManager;

		// Without a wireless manager the navigator is reloaded and no panel is built, so
		// deviceList stays null; onClose checks for that.
		if(wirelessSource == null)
		{
			navigator.reload();
			return;
		}
		DeviceListPanel panel = new DeviceListPanel(navigator, model.currentSession, wirelessSource, this);
		deviceList = panel;
		WirelessManager manager = wirelessSource;
		// onItemSelected reads this field to build the details popup, so it must be set before any
		// row can be selected.
		panel.wirelessSource = manager;

		ObservableList<WirelessChannelState, WirelessChannelState> bindingList = new DeviceItemMapper();

		// The channels list's monitor is held while the label is wired to the devices list and the
		// mapper is bound to the channels list, so both are attached under one lock.
		synchronized(manager.channels)
		{
			ListenedLabel noDevicesLabel = panel.noDevicesLabel;
			blob.observable.ObservableList source = manager.devices;
			noDevicesLabel.list = source;
			source.addListener(noDevicesLabel);
			// Sets the starting visibility from the current list; later changes reach the label
			// through the listener added above.
			noDevicesLabel.visible = source.isEmpty();
			bindingList.bind(manager.channels);
		}
		// The table gets the mapper only after it has been bound, so the first rows already
		// reflect the manager's channels.
		panel.deviceTable.setSource(bindingList);
		navigator.setOverlay(deviceList);
	}

	@Override
	public final void onClose()
	{
		// getRoot is called on the list panel before the autosave; DeviceStatusPanel overrides it
		// to detach its listeners.
		Widget dl = deviceList;
		if(dl != null)
		{
			dl.getRoot();
		}
		try
		{
			// An IOException from the autosave with code 4 is caught and dropped, so closing goes
			// on without reporting it here.
			Dialogs.autosaveOrReport(navigator, model, 4);
		}
		catch(IOException exc)
		{
		}
	}

	@Override
	public final void onIntChanged(int id)
	{
		// Id 2 matches the "By Name" input, which DeviceListPanel builds with id 2 and this panel
		// as its parent listener; only Yes carries a callback, tagged 24 with this panel.
		if (id == 2)
		{
			MessageDialog md = new MessageDialog(navigator, "This will map the RF channels to the mixer channels with the same name.\nContinue?");
			md.setOkButton("Yes", new TaggedCallback(24, this));
			md.setCancelButton("No", null);
			md.titleLabel.setText("Map RF sources");
			md.removeFromParent();
		}
	}

	@Override
	public final boolean onToolbarAction(int id, Widget source)
	{
		// Returns true only for the two toolbar ids it handles, so any other id is left to the
		// caller.
		if (id == 1)
		{
			addChannelsSection(navigator, model);
			return true;
		}
		if (id == 0)
		{
			FieldGroup[] vendors = wirelessSource.vendors;
			// The vendor list comes from the manager, and the dispatcher tagged 20 receives the
			// choice made in the dialog.
			new AddDeviceDialog(navigator, vendors, new CallbackDispatcher(20, this)).removeFromParent();
			return true;
		}
		return false;
	}

	public static final class DeviceListPanel extends SimpleActorGroup implements TableListener
	{
		/**
		 * Holds the signal groups offered by each row's channel picker.
		 */
		public final GroupList<SignalSource> deviceSource;
		public final SelectableTable deviceTable;
		public final ListenedLabel noDevicesLabel;
		public final Section flashColorsField;
		public final Section rfChannelField;
		public WirelessManager wirelessSource;

		public DeviceListPanel(ActivityNavigator s, MixerBase desk, WirelessManager s1, RfDevicePanel parent)
		{
			super(s);
			deviceTable = new SelectableTable(context);
			noDevicesLabel = new ListenedLabel(context, "No Devices");
			flashColorsField = new Section(context, "Flash CH colors", 2);
			rfChannelField = new Section(context, "RF->Ch", 2);

			ConsoleRouting router = desk.createBridge();

			// Uses the groups of the console routing bridge when the mixer provides one; otherwise
			// builds them from the mixer directly.
			if(router != null)
			{
				deviceSource = router.visibleGroups();
			}
			else
			{
				deviceSource = ConsoleRouting.Base.buildGroups(desk);
			}
			// Rows are created through this factory, which gets the mixer and the wireless manager
			// so that each DeviceRowPanel can bind its picker and vendor image.
			deviceTable.itemFactory = new DispatchCallback(this, desk, s1, 2);
			deviceTable.setColumns(new ColumnSpec(1.0F, "Device", true), new ColumnSpec(1.0F, "Channel", true), new ColumnSpec(1.0F, "Assigned", false), new ColumnSpec(1.0F, "Status", false));

			deviceTable.listener = this;
			addChild(deviceTable);

			BaseListView listField = new BaseListView(s);
			// The flash-colors choice is bound to the session's filter value with three coded
			// options, 0 Never, 1 Low Battery and 2 Very low Battery.
			listField.bindSourceWithBands((ValueHolder) s1.session.filter, new Holder[]{Holder.withCode(0, "Never"), Holder.withCode(1, "Low Battery"), Holder.withCode(2, "Very low Battery")});
			flashColorsField.addChild(listField);
			addChild(flashColorsField);

			InputView rfInput = new InputView(s, "By Name", 2);

			rfInput.parentListener = parent;
			rfChannelField.addChild(rfInput);
			addChild(rfChannelField);

			addChild(noDevicesLabel);
		}

		/**
		 * Stacks the two option sections on the left and splits the centre between the table and
		 * the empty-list label.
		 */
		@Override
		public final Overlay createDrawable()
		{
			BorderLayout l = new BorderLayout(Dimens.unit); 

			ExpandLayout l1 = new ExpandLayout(Dimens.unit, 0);

			l1.add(flashColorsField);
			l1.add(rfChannelField);
			l1.finish();
			l.leftChild = l1;

			l.centerChild = new SplitLayout(deviceTable, noDevicesLabel);
			return l;
		}

		@Override
		public final void onCellClick(int row, int col, Object val)
		{
			Item item = (Item) val;
		}

		@Override
		public final void onItemChanged(int row, Object item_)
		{
			Item item = (Item) item_;
		}

		/**
		 * Opens the details popup for the selected row's channel, using the manager that load
		 * assigned to wirelessSource.
		 */
		@Override
		public final void onItemSelected(int row, Object item_)
		{
			DeviceDetailsPanel detail = new DeviceDetailsPanel(context, (WirelessChannelState) ((Item) item_).value, wirelessSource);
			detail.removeFromParent();
		}
	}

	/**
	 * Turns each WirelessChannelState into a table item whose keys line up with the four table
	 * columns.
	 */
	public static final class DeviceItemMapper extends ObservableList<WirelessChannelState, WirelessChannelState>
	{
		@Override
		public final Item createItem(int i, Object remoteVN)
		{
			WirelessChannelState channel = (WirelessChannelState) remoteVN;
			WirelessDevice device = channel.device;
			// Both %s are filled by the device's signal and label slots; when a hostname is set it
			// follows on a second line as literal text.
			String name = device.config.hostname != null 
				? "%s %s\n" + device.config.hostname
				: "%s %s";

			Item item = new Item();
			item.value = channel;
			Slot<?>[] nameSlots = { device.signal, device.label };
			FormattedString fName = new FormattedString(name, nameSlots);
			// The two placeholders of this format are filled by the channel label and the channel
			// frequency turned into text.
			String description = blob.handlers.ConsoleSettingsFactory.appendAndBuild(new StringBuilder(), channel.mode, ": %s\n%s");
			Slot<?>[] descriptionSlots = { channel.label, new FloatToStringProperty(channel.frequency) };
			FormattedString fDescription = new FormattedString(description, descriptionSlots); 
			// Only the Device and Channel columns get keys; Assigned and Status stay null because
			// the row draws them with its own picker and status widgets.
			item.keys = new Slot<?>[] { fName, fDescription, null, null };
			return item;
		}
	}

	/**
	 * Shows one channel's battery, RF and level meters plus a status line, and listens to the two
	 * sources that DeviceRowPanel.setValues assigns.
	 */
	public static final class DeviceStatusPanel extends SimpleActorGroup implements Callback
	{
		public WirelessChannelState device;

		public final BatteryGauge nameLabel;
		public final RfMeter signalBar;
		public final ValueMeter channelBar;
		public final TextLabel statusText;

		public Slot<ConnectionState> statusSource;
		public ValueHolder connectionState;

		public DeviceStatusPanel(ActivityNavigator s)
		{
			super(s);
			nameLabel = new BatteryGauge(context);
			signalBar = new RfMeter(context);
			channelBar = new ValueMeter(null, context);
			statusText = new TextLabel(context, "");
			
			channelBar.applyRanges(new DecibelRanges(0.0F));

			addChild(statusText);
			addChild(nameLabel);
			addChild(signalBar);
			addChild(channelBar);
		}

		/**
		 * Forwards to onValueChanged, which ignores its arguments and reads the current values
		 * from the two sources.
		 */
		public final void onStatusChanged(Object oldValue, Object newValue) { onValueChanged(oldValue, newValue); }
		@Override
		public final void onValueChanged(Object oldValue, Object newValue)
		{
			// Requires statusSource and connectionState to be set already, as setValues does
			// before its first call.
			ConnectionState cs = statusSource.get();
			ConnectionStatus status = cs.status;

			TextLabel statusText = this.statusText;
			if(status == ConnectionStatus.ERROR)
			{
				statusText.setText("Error: " + cs.message);
			}
			else if(status == ConnectionStatus.CONNECTED)
			{
				String statusString;
				// connectionState holds the channel's enabled Boolean; false adds a line saying
				// the transmitter is disconnected.
				if(!((Boolean) connectionState.value))
				{
					statusString = "Ok\nRF transmitter disconnected";
				}
				else 
				{
					statusString = "Ok";
				}
				statusText.setText(statusString);
			}
			else
			{
				// Any other status is shown as its toString text in lower case.
				statusText.setText(status.toString().toLowerCase());
			}
		}

		/**
		 * Rebuilds the layout on every call: the three meters sit in a row on top with one unit of
		 * padding above and below, and the status text fills the rest.
		 */
		@Override
		public final void setBounds(float x, float y, float w, float h)
		{
			nameLabel.position.x = 20.0F * Dimens.scale;

			BorderLayout lyt = new BorderLayout(Dimens.unit);
			ExpandLayout exp = new ExpandLayout(Dimens.unit, 0);

			exp.add(nameLabel);
			exp.add(signalBar);
			exp.add(channelBar);
			exp.finish();

			PaddingLayout pel = new PaddingLayout(exp);
			pel.setPadding(0.0F);
			pel.top = pel.bottom = Dimens.unit;
			pel.finish();

			lyt.topChild = pel;
			lyt.centerChild = statusText;

			lyt.layout(x, y, w, h);
		}

		/**
		 * Detaches this panel from both sources registered in setValues; each is null-checked
		 * because setValues may never have run.
		 */
		@Override
		public final void getRoot()
		{
			super.getRoot();
			if(statusSource != null)
			{
				statusSource.removeListener(this);
			}
			if(connectionState != null)
			{
				connectionState.removeListener(this);
			}
		}
	}

	/**
	 * Table row for one RF channel: the link panel shows the Device column, text labels show the
	 * middle columns, and the picker and status panel fill the last two.
	 */
	public static final class DeviceRowPanel extends TableRow
	{
		public final MixerBase<?> wirelessSource;
		public final ArrayList channelLabels;
		public final WirelessManager wirelessSource2;
		public final DeviceLinkPanel statusPanel;
		public final GroupList<SignalSource> deviceSource;
		public final DeviceStatusPanel deviceStatus;
		public final SourceView channelList;

		public DeviceRowPanel(ActivityNavigator navigator, int rowIndex, ColumnSpec[] columns, GroupList<SignalSource> sources, MixerBase<?> mixer, WirelessManager wirelessManager)
		{
			super(navigator, rowIndex);
			statusPanel = new DeviceLinkPanel(context);
			channelLabels = new ArrayList();
			deviceStatus = new DeviceStatusPanel(context);
			channelList = new SourceView(context);
			wirelessSource = mixer;
			deviceSource = sources;
			wirelessSource2 = wirelessManager;

			addChild(statusPanel);

			// With the four columns built by DeviceListPanel, columns.length - 2 is 2, so only
			// index 1 runs and the row gets one label, for Channel.
			for(int i = 1; i < columns.length - 2; ++i)
			{
				TextLabel label = new TextLabel(navigator, "");
				addChild(label);
				channelLabels.add(label);
			}
			addChildDirect(channelList);
			addChild(deviceStatus);
		}

		/**
		 * Rows can be rebound to another item, so listeners from the previous channel are removed
		 * before new ones are added; without that the status panel would also react to the old
		 * channel.
		 */
		@Override
		public final void setValues(Slot[] values, Object item_) 
		{
			Item item = (Item) item_;
			value = item;
			WirelessChannelState dev = (WirelessChannelState) item.value;

			DeviceStatusPanel ds = deviceStatus;
			ds.device = dev;

			MeterWidget channelBar = ds.channelBar;
			// The level meter's ranges are rebuilt for each item from the channel's levelAValue.
			channelBar.applyRanges(new DecibelRanges(0.0F, dev.levelAValue));

			ds.nameLabel.bindModel(dev);
			ds.signalBar.bindState(dev);
			channelBar.setSource(dev.levelA);
			if(ds.connectionState != null)
			{
				ds.connectionState.removeListener(ds);
			}
			if(ds.statusSource != null)
			{
				ds.statusSource.removeListener(ds);
			}
			ds.connectionState = dev.enabled;
			ds.connectionState.addListener(ds);

			WirelessDevice pl = dev.device;
			ValueHolder state = pl.connection.getStateValue();
			ds.statusSource = state;
			state.addListener(ds);
			// Calling the handler once at once shows the current status without waiting for a
			// change.
			ds.onStatusChanged(ds.statusSource.get(), null);

			Binding.Assignment range_ = dev.range;
			Slot outputValue = range_.channel;

			Slot assignedChannel = range_.target;
			// The picker writes through RfChannelBinding, so choosing a channel first clears any
			// other RF channel with the same target and channel number.
			RfChannelBinding binding = new RfChannelBinding(this, outputValue, assignedChannel);
			ValueSourceFactory factory = new ValueSourceFactory(binding, assignedChannel, "");

			channelList.bindSource(factory, deviceSource, wirelessSource);

			Slot nameSlot = values[0];
			DeviceLinkPanel linkPanel = statusPanel;
			linkPanel.linkText.setTextSource(nameSlot);
			int connectorType = pl.config.connectorType;
			// The vendor found for the device's connector type supplies the image path shown next
			// to the device name.
			FieldGroup detailsViewy = wirelessSource2.findVendor(connectorType);
			ImageActor linkImage = linkPanel.signalMeter;
			linkImage.setImagePath(detailsViewy.type);

			// Feeds values[1] to values[length - 3] to the labels, shifted by one; with four
			// values only values[1] is used.
			for(int x = 1; x < values.length - 2; ++x)
			{
				((TextLabel) channelLabels.get(x - 1)).setTextSource(values[x]);
			}
		}
	}

	public static final class DeviceLinkPanel extends SimpleActorGroup
	{
		public final TextLabel linkText;
		public final ImageActor signalMeter;
		
		public DeviceLinkPanel(ActivityNavigator s)
		{
			super(s);
			linkText = new TextLabel(context, "");
			signalMeter = new ImageActor(context);
			addChild(linkText);
			addChild(signalMeter);
		}
		
		@Override
		public final void setBounds(float x, float y, float w, float h)
		{
			// The device image is only shown when the row is wide enough
			boolean showImage = w >= 145.0F * Dimens.scale;
			ImageActor signalMeter = this.signalMeter;
			signalMeter.setVisible(showImage);
			// The first argument is min(80 × scale, 0.4 × w): at scale 1 and w = 200 both give 80,
			// while at w = 150 it is 60.
			signalMeter.setPosition(Math.min(80.0F * Dimens.scale, w * 0.4F), h);

			BorderLayout lyt5 = new BorderLayout(0.0F);

			// When the image is hidden the text takes the whole area.
			if(showImage)
			{
				PaddingLayout layout7 = new PaddingLayout(signalMeter);
				layout7.setPadding(0.0F);
				layout7.top = layout7.bottom = 4.0F * Dimens.scale;
				layout7.finish();
				lyt5.topChild = layout7;
			}
			lyt5.centerChild = linkText;
			lyt5.layout(x, y, w, h);
		}
	}

	/**
	 * Popup for one channel, titled with its mode and showing the vendor image and a device
	 * summary, with a menu item to remove the device.
	 */
	public static final class DeviceDetailsPanel extends PopupMenu
	{
		public final WirelessManager wirelessSource;
		public final WirelessChannelState channelState;

		public final ImageActor channelField;
		public final TextLabel summaryLabel;

		public DeviceDetailsPanel(ActivityNavigator s, WirelessChannelState state, WirelessManager source)
		{
			super(s);
			channelField = new ImageActor(context);
			wirelessSource = source;
			channelState = state;
			setTitle("Channel " + state.mode);
			WirelessDevice pl = state.device;
			channelField.setImagePath(source.findVendor(pl.config.connectorType).type);
			addChild(channelField);
			// The summary is a plain string built once here, so later changes to the device do not
			// update it.
			String summary = "Model: " 
				+ (String) pl.signal.get() 
				+ "\n" + "Name: " 
				+ pl.label.value 
				+ "\n" + "RF channels: " 
				+ pl.channels.size()
				+ "\n" + "Hostname: "
				+ pl.config.hostname
				+ "\n" + "Connection: "
				+ ((ConnectionState) pl.connection.getStateValue().value).status;
			summaryLabel = new TextLabel(s, summary, 1, 2);
			addChild(summaryLabel);
		}

		@Override
		public final void addItems(MenuEntry group)
		{
			group.addItem("Remove device", 1, 0, "trash");
		}

		/**
		 * The popup's height is a fixed four height units, whatever the constraint.
		 */
		@Override
		public final float computeHeight(float constraint, float padding)
		{
			return Dimens.heightUnit * 4.0F;
		}

		/**
		 * The width is likewise a fixed four width units.
		 */
		@Override
		public final float computeWidth(float constraint, float padding)
		{
			return Dimens.widthUnit * 4.0F;
		}

		@Override
		public final void layoutItems(float x, float y, float width, float height)
		{
			float fieldSize = 7.0F * Dimens.iconSize;
			summaryLabel.position.y = fieldSize;

			BorderLayout l = new BorderLayout(Dimens.unit);
			ColumnLayout cl = new ColumnLayout(Dimens.unit, 0);
			cl.alignment = 1;
			cl.add(channelField);
			cl.add(summaryLabel);
			cl.finish();
			l.centerChild = cl;

			l.layout(x, y, width, height);
		}

		@Override
		public final void onAction(int id, Widget l)
		{
			// Id 1 is the "Remove device" item added in addItems; removal waits for Yes, which
			// carries the callback tagged 26 with this popup.
			if(id == 1)
			{
				MessageDialog md = new MessageDialog(context, "Remove device and all associated channels?");
				md.setOkButton("Yes", new TransportAdapter(26, this));
				md.setCancelButton("No", null);
				md.titleLabel.setText("Remove device?");
				md.removeFromParent();
			}
		}
	}

	/**
	 * Popup that adds devices of one kind, either from the host typed into the field (handled by
	 * the Add button's ActionHandler) or from the search results table.
	 */
	public static final class AddDeviceView extends PopupMenu implements TableListener
	{
		public final StringEditor hostField;
		public final SoloButton addButton;
		public final StringValue hostValue;
		public final TextLabel nameField;
		public final StyledArea statusLabel;
		public final SelectableTable channelTable;
		public final SearchHost deviceInfo;
		public final WirelessManager wirelessSource;

		public AddDeviceView(ActivityNavigator s, SearchHost info, WirelessManager source)
		{
			super(s);
			hostField = new StringEditor(context, "IP/Hostname");
			addButton = new SoloButton(context, "Add");
			hostValue = ValueHolder.createString("");
			nameField = new TextLabel(context, "IP / Hostname");
			statusLabel = new StyledArea(context);
			channelTable = new SelectableTable(context);

			setTitle("Add ".concat(info.getName()));
			deviceInfo = info;
			wirelessSource = source;
			addButton.inputListener = new ActionHandler(this, s, info, source);
			channelTable.setColumns(new ColumnSpec(1.0F, "Name", false), new ColumnSpec(1.0F, "IP", false));
			channelTable.listener = this;
			channelTable.visible = false;

			// The results table is built and shown only when the host reports it is searching;
			// layoutItems checks its visibility to choose the layout.
			if(info.isSearching())
			{
				ObservableList<SearchHost.SearchResult, SearchHost.SearchResult> results = 
					new ObservableList<SearchHost.SearchResult, SearchHost.SearchResult>()
				{
					@Override
					public final Item createItem(int i, Object remoteVN)
					{
						SearchHost.SearchResult res = (SearchHost.SearchResult) remoteVN;
						Item item = new Item();
						item.value = res;
						String address = UsbNetUtils.addressToString(res.device.address);

						// A positive device index is added after a colon, e.g. index 2 turns the
						// address into "address:2".
						if(res.device.index > 0)
						{
							address = ObjectFactory.builderOf(address, ":").append(res.device.index).toString();
						}

						// Already added results stay listed but are marked; addDevice skips them.
						if(wirelessSource.hasSearchId(res.searchKey))
						{
							address = Log2.concat(address, " (already added)");
						}

						item.keys = new Slot[] { ValueHolder.createString(res.label), ValueHolder.createString(address) };
						return item;
					}
				};
				results.bind(info.getResults());
				channelTable.setSource(results);
				channelTable.visible = true;
			}
			hostField.bindSource(hostValue);
			addChild(statusLabel);
			addChild(nameField);
			addChild(hostField);
			addChild(addButton);
			addChild(channelTable);
		}

		@Override
		public final void onCellClick(int row, int column, Object val)
		{
			Item item = (Item) val;
		}

		@Override
		public final void onItemChanged(int row, Object item_)
		{
			Item item = (Item) item_;
		}

		@Override
		public final void addItems(MenuEntry origin)
		{
			origin.addItem("Add all", 0, 0, null);
		}

		@Override
		public final void layoutItems(float x, float y, float width, float height)
		{
			float padding = Dimens.unit;
			BorderLayout l1 = new BorderLayout(padding);
			l1.centerChild = hostField;
			l1.rightChild = addButton;
			// The input row's preferred height is taken from the Add button's position.y.
			l1.preferredSize.y = addButton.position.y;

			ArrayList adjustedViews = new ArrayList();
			float targetValue = Dimens.unit;
			adjustedViews.add(l1);

			ColumnLayout l2 = new ColumnLayout(0.0F, 0);

			l2.alignment = 2;
			l2.fill = 0;

			if(nameField != null)
			{
				PaddingLayout layout6 = PaflFactory.createFader(nameField, 0.0F);
				layout6.bottom = 0.0F;
				layout6.finish();
				l2.add(layout6);
			}
			Overlay lFormColumn = (Overlay) adjustedViews.get(0);
			PaddingLayout layout7 = new PaddingLayout(lFormColumn);
			layout7.setPadding(targetValue);
			layout7.finish();
			l2.add(new SplitLayout(layout7, statusLabel));
			l2.finish();

			float fieldSize = l2.preferredSize.x;
			BorderLayout l3 = new BorderLayout(Dimens.unit);

			// With the table visible it fills the centre and the form sits below; otherwise the
			// form fills the popup.
			if(channelTable.visible)
			{
				l3.centerChild = channelTable;
				l3.bottomChild = l2;
			}
			else
			{
				l3.centerChild = l2;
			}

			l3.layout(x, y, width, height);
		}

		@Override
		public final void onItemSelected(int index, Object item_)
		{
			// Adds the clicked search result and closes the popup.
			SearchHost.SearchResult item = (SearchHost.SearchResult) ((Item) item_).value;
			addDevice(item);
			dismiss();
		}

		@Override
		public final void onAction(int id, Widget l)
		{
			super.onAction(id, l);
			// Id 0 is the "Add all" item; the results are copied first, so changes to the live
			// list while devices are added do not disturb the loop.
			if(id == 0)
			{
				ArrayList devices = new ArrayList(deviceInfo.getResults());

				for(Object dev : devices)
				{
					addDevice((SearchHost.SearchResult) dev);
				}
				dismiss();
			}
		}

		/**
		 * Skips results whose search id the manager already has, so adding the same result twice
		 * does nothing.
		 */
		public final void addDevice(SearchHost.SearchResult info)
		{
			if(wirelessSource.hasSearchId(info.searchKey))
			{
				return;
			}
			WirelessDevice pl = new WirelessDevice();
			int type = deviceInfo.getChannel();
			WirelessDevice.Config config = pl.config;
			config.connectorType = type;
			config.searchId = info.searchKey;
			config.setAddress(info.device);
			// The new device, set up with the host's connector type, search id and address, is
			// connected by a ConnectionTask on the environment's executor and not on the calling
			// thread.
			CommonUtil.environment.getExecutor().execute(new ConnectionTask(3, wirelessSource, pl));
		}
	}

	/**
	 * Lists vendors as series and their interfaces as models; the chosen value is passed on to the
	 * callback.
	 */
	public static final class AddDeviceDialog extends PopupMenu implements IntListener
	{
		public final CallbackDispatcher onAdded;
		public final MixerSelectPage.MixerSelector deviceList;

		public AddDeviceDialog(ActivityNavigator s, FieldGroup[] devices, CallbackDispatcher callback)
		{
			super(s);
			setTitle("Add new RF device");
			onAdded = callback;
			ArrayList stubs = new ArrayList();

			for(FieldGroup adapter : devices)
			{
				ArrayList models = new ArrayList();
				SearchHost[] adapterEntries = adapter.entries;

				int id = adapter.id;

				for(SearchHost dg : adapterEntries)
				{
					for(NamePair entry : dg.getInterfaces())
					{
						int connectorType = dg.getChannel();
						// One stub model is made per interface of each host, e.g. a vendor with
						// two hosts of two interfaces each gets four models in its series.
						MixerModel.StubModel model = new MixerModel.StubModel(entry.key, id, connectorType, entry.value);
						models.add(model);
					}
				}
				SeriesInfo series = new SeriesInfo(adapter.name, id, (MixerModel[]) models.toArray(new MixerModel[0]));
				series.label = adapter.type;
				stubs.add(series);
			}

			deviceList = new MixerSelectPage.MixerSelector(s, stubs, this);
			addChild(deviceList);
		}

		@Override
		public final void onIntChanged(int which)
		{
			// Passes the chosen value to the callback tagged 20 before closing the dialog.
			onAdded.onIntChanged(which);
			dismiss();
		}

		@Override
		public final void layoutItems(float x, float y, float width, float height)
		{
			deviceList.setBounds(x, y, width, height);
		}
	}
}
