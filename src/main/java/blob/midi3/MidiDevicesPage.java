/*
 * Lists the configured MIDI devices, lets the user add, edit or delete one, and opens a device's
 * controls page when a row is selected. When MIDI is off, show redirects to the app setup screen;
 * otherwise it builds the DeviceList table once, reloads its rows from the MIDI driver on every
 * show and overlays it. This page listens to the new-device button, to row selection and to the
 * per-row actions: action 0 opens a DeviceEditor popup on the device, and any other action asks to
 * confirm deletion. DeviceEditor checks the name and the port choices, then writes the settings
 * into the device and its channel controller. DeviceInfoView keeps a row's port text in step with
 * the device's connection events.
 */
package blob.midi3;

import blob.rows.ActionGroupPage;
import blob.headamp.ActionDispatcher;
import blob.strip5.InputView;
import blob.callbacks.CallbackAdapter;
import blob.channel.ConnectionTask;
import blob.device5.ConnectionListener;
import blob.device5.Device;
import blob.device5.DriverSlot;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.delay.StringEditor;
import blob.xa0.EventPoster;
import blob.fxpanel.WingMultiView;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.midipanel.DevicePanel;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layer3.ChannelSpillController;
import blob.layer3.LayerManager;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.items2.ListUpdateCommand;
import blob.items2.MidiDeviceManager;
import blob.mididump.NamedItemList;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.config.Config2;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.mainmenu.ActionCallback;
import blob.remote2.CallbackDispatcher;
import blob.remote2.RequestCallbacks;
import blob.screen.ActivityNavigator;
import blob.controls5.BaseListView;
import blob.session.Dialogs;
import blob.binding7.Slot;
import blob.stub2.DummyInput;
import blob.f0.Dimens;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.channelview.TaskRunner;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiDevicesPage extends Config2 implements IntListener, TableListener, IndexedCallback
{
	public DeviceList deviceList;
	public WingMultiView deviceListPage;
	public MenuEntry[] ioPorts;

	public MidiDevicesPage(AndroidMeterView meterView, int screenId)
	{
		super(meterView, screenId);
	}

	/**
	 * Key 1 is the key that onMenuSelected handles to open the monitor component.
	 */
	@Override public final void populateMenu(MenuEntry menu)
	{
		menu.addItem("Monitor", 1, 0, null);
	}

	@Override public final void show()
	{
		final MixService dataService = mixService;
		final MidiDeviceManager deviceManager = dataService.midiDriver;
		final ActivityNavigator navigator = this.navigator;
		// midiDriver is null while MIDI is disabled; in that case setup component 15 is opened
		// with lockMode 2 instead of the device list.
		if (deviceManager ==null)
		{
			EventPoster.post(1, "Midi deactivated - Activate in app setup first.");
			final AbstractScreen settings = (Config2) this.navigator.app.getComponent(15);
			settings.lockMode = 2;
			this.navigator.navigate(settings);
			return;
		}
		navigator.setSubtitle("Midi");
		this.navigator.setTitle("Devices");
		// The list is built once and reused by later shows; only its rows are reloaded below, so
		// the table reflects the driver's devices at each show.
		if (deviceList ==null)
		{
			deviceList = new DeviceList(this.navigator, this, ioPorts, this, this);
			deviceListPage = new WingMultiView(this.navigator, deviceList);
		}
		deviceList.loadDevices(dataService.midiDriver);
		this.navigator.setOverlay(deviceListPage);
	}

	@Override public final void dispose()
	{
		ActorGroup view = deviceListPage;
		if (view !=null) view.getRoot();

		try
		{
			// Autosave runs on every dispose; an IOException from it is swallowed, so leaving the
			// page does not fail because of it.
			Dialogs.autosaveOrReport(navigator, mixService, 3);
		}
		catch (IOException e){
			// Ignore
		}
	}

	public final void refreshDevices()
	{
		// deviceList exists only after show has run at least once; calling this earlier
		// dereferences null.
		deviceList.getRoot();
		deviceList.loadDevices(mixService.midiDriver);
	}

	@Override public final boolean onMenuSelected(int keyId, Widget source)
	{
		switch (keyId)
		{
			// Any other key returns false, leaving the selection unhandled here.
			case 1: navigator.navigate(screen.createComponent(70)); break;
			default: return false;
		}
		return true;
	}

	@Override public final void onItemChanged(int action, Object userData)
	{
		final Item item = (Item) userData;
		// Selecting a row and changing it both open the controls page for the row's device, keyed
		// by the device id.
		navigator.navigate(new DeviceControlsPage(meterView, ((Device) item.value).id));
	}

	@Override public final void onItemSelected(int action, Object userData)
	{
		final Item item = (Item) userData;
		navigator.navigate(new DeviceControlsPage(meterView, ((Device) item.value).id));
	}

	@Override public final void onIntChanged(int request)
	{
		switch (request)
		{
			// -1 is the id given to the New device button in DeviceList; passing a null device
			// makes the editor create a device on apply.
			case -1:
				final DeviceEditor editor = new DeviceEditor(navigator);
				editor.setDevice(mixer, null, mixService.midiDriver);
				editor.enableListener = new CallbackDispatcher(8, this);
				editor.removeFromParent();
				break;
		}
	}

	@Override public final void accept(int command, Object userData)
	{
		final Item item = (Item) userData;
		// Command 0 is the edit action; every other command is treated as delete and only asks for
		// confirmation here; Yes passes code 9, this page and the device to the dispatcher.
		if (command ==0)
		{
			final DeviceEditor editor = new DeviceEditor(navigator);
			editor.setDevice(mixer, (Device) item.value, mixService.midiDriver);
			editor.enableListener = new ActionDispatcher(14, this);
			editor.removeFromParent();
		}
		else
		{
			final Device device = (Device) item.value;
			final MessageDialog dialog = new MessageDialog(navigator);
			dialog.setTitle("Delete device " + device.name + "?");
			dialog.setMessage("Are you sure?");
			dialog.setOkButton("Yes", new blob.license.ActionDispatcher(9, this, device));
			dialog.setCancelButton("No", null);
			dialog.removeFromParent();
		}
	}

	@Override public final void onCellClick(int action, int itemIndex, Object userData)
	{
		final Item item = (Item) userData;
	}

	public static final class DeviceList extends SimpleActorGroup
	{
		public final TextLabel devicesTitle = new TextLabel(context, "Devices");
		public final InputView newDeviceButton = new InputView(context, "New device", -1);
		public final SelectableTable deviceTable = new SelectableTable<>(context);

		public DeviceList(ActivityNavigator navigator, MidiDevicesPage devicePage, MenuEntry[] actions, MidiDevicesPage indexCallback, MidiDevicesPage listener)
		{
			super(navigator);
			addChild(newDeviceButton);
			addChild(devicesTitle);
			addChild(deviceTable);

			deviceTable.setColumns(new ColumnSpec(0.5f, "Name", true), new ColumnSpec(0.5f, "I/O", false),
					new ColumnSpec(0.5f, "Offset", true), ActionGroupPage.createActionsSpec(actions, 0.5f));
			// show passes this page for all three listener arguments, so table selection, per-row
			// actions and the new-device button all report back to it.
			deviceTable.itemFactory = new CallbackAdapter(7, actions, listener);
			deviceTable.listener = indexCallback;
			newDeviceButton.parentListener = devicePage;
		}

		@Override public final void updateLayout()
		{
			// The new-device button sits on the left, and the rest of the bounds go to a nested
			// split with the title left of the table.
			final BorderLayout topSplit = new BorderLayout(Dimens.gap);
			topSplit.leftChild = newDeviceButton;
			final BorderLayout mainSplit = new BorderLayout(Dimens.gap);
			mainSplit.leftChild = devicesTitle;
			mainSplit.centerChild = deviceTable;
			topSplit.centerChild = mainSplit;
			topSplit.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		public final void loadDevices(MidiDeviceManager deviceManager)
		{
			// One row per device: name, I/O, channel offset
			CopyOnWriteArrayList devices = deviceManager.devices;
			ItemList deviceList = new ItemList<>();
			for (Object entry : devices)
			{
				Device device = (Device) entry;
				// Each device's dao must be a ChannelSpillController, or this cast throws; the
				// Offset column shows its offsetBinding value.
				int ch = ((ChannelSpillController) device.host.context.dao).offsetBinding.offset;
				// Each row is keyed by the Device itself, which the callbacks read back through
				// Item.value.
				deviceList.addItem(device, new String[] {device.name, "", String.valueOf(ch), null});
			}
			deviceTable.setSource(deviceList);
		}
	}

	public static final class DeviceEditor extends PopupMenu implements IntListener
	{
		public final DevicePanel inputPicker = new DevicePanel(context);
		public final TextLabel nameLabel = new TextLabel(context, "Name:", 1, 2);
		public final StringEditor nameField = new StringEditor(context, ("Device name"));
		public final StringValue nameValue = ValueHolder.createString("");
		public final InputView applyButton = new InputView(context, ("Apply"), 0);
		public Device device;
		public MidiDeviceManager session;

		public final TextLabel protocolLabel = new TextLabel(context, "Protocol:", 1, 2);
		/**
		 * Protocol template code: 2 unless setDevice copies the device's protocol or
		 * auto-detection replaces it.
		 */
		public final ValueHolder protocolValue = new ValueHolder<>(2);
		public final BaseListView midiProtocolSelector = new BaseListView(context, "Midi Protocol");
		public final TextLabel sofSourceLabel = new TextLabel(context, "SoF source:", 1, 2);
		/**
		 * -3 is the code of the Follow app option that setDevice puts first in the sends-on-fader
		 * list; it is also the starting value for a new device.
		 */
		private static final Integer SOF_FOLLOW_APP = -3;
		public final ValueHolder sofSourceValue = new ValueHolder<>(SOF_FOLLOW_APP);
		public final BaseListView sendsOnFaderSelector = new BaseListView(context, "Sends on fader");
		public final TextLabel chOffsetLabel = new TextLabel(context, "Ch offset:");
		public final ValueHolder chOffsetValue = new ValueHolder<>(0);
		public final BaseListView layerOffsetSelector = new BaseListView(context, "Layer channel offset");

		public final TextLabel layerSelLabel = new TextLabel(context, "Layer sel. group", 1, 2);
		public final BaseListView layerSelSelector = new BaseListView(context, "Layer selection group");
		public final ValueHolder layerSelValue = new ValueHolder<>(-1);

		public DeviceEditor(ActivityNavigator navigator)
		{
			super(navigator);
			setTitle("Device Setup");
			nameField.bindSource(nameValue);
			applyButton.parentListener = this;
			addChild(applyButton);
			addChild(nameLabel);
			addChild(nameField);
			addChild(inputPicker);
			addChild(protocolLabel);
			addChild(midiProtocolSelector);
			addChild(sofSourceLabel);
			addChild(sendsOnFaderSelector);
			addChild(chOffsetLabel);
			addChild(layerOffsetSelector);
			addChild(layerSelLabel);
			addChild(layerSelSelector);
		}

		@Override public final void onIntChanged(int id)
		{
			Object value = nameValue.value;
			// The name is trimmed first, so a name made only of spaces is rejected like an empty
			// one.
			if (((String) value).trim().isEmpty())
			{
				EventPoster.post(0, "Name can't be empty");
				return;
			}
			final DevicePanel ioPicker = inputPicker;
			final DriverSlot input = ioPicker.getSelectedInput();
			final ValueHolder outputIndexHolder = ioPicker.outputIndex;

			// A port claimed by a different device blocks the apply; the device being edited may
			// keep its own port, and a DummyInput is never checked.
			if (input !=null && !(input instanceof DummyInput))
			{
				final Device inputDevice = session.findDeviceByPort(input.suffix);
				if (inputDevice != null && inputDevice != device)
				{
					EventPoster.post(0, "Input already in use by another device");
					return;
				}
			}

			final int outputIndex = (Integer) outputIndexHolder.value;
			// An index at or past the end of the output list gives no output, which skips both
			// this conflict check and the later port update.
			final MidiOutPort output = outputIndex < ioPicker.outputDevices.size() ? (MidiOutPort) ioPicker.outputDevices.get(outputIndex) : null;
			if (output != null && !output.isSimulated())
			{
				final Device outputDevice = session.findDeviceByPort(output.suffix);
				if (outputDevice != null && outputDevice != device)
				{
					EventPoster.post(0, "Output already in use by another device");
					return;
				}
			}

			// The device is created only after all checks pass, so a rejected apply in create mode
			// creates no device.
			final boolean creating = (device == null);
			if (creating)
			{
				device = session.createDevice();
			}

			ChannelSpillController controller = (ChannelSpillController) device.host.context.dao;
			controller.offsetBinding.offset = (Integer) chOffsetValue.value;
			controller.offsetBinding.notifyChanged(controller.offsetBinding);

			int slotType = (Integer) sofSourceValue.value;
			// The chosen SoF source goes to the controller mode and to both bindings; each binding
			// is followed by notifyChanged so its observers see the new value.
			controller.mode = slotType;
			controller.enabledBinding.value = slotType;
			controller.enabledBinding.notifyChanged(controller.enabledBinding);
			controller.levelBinding.value = slotType;
			controller.levelBinding.notifyChanged(controller.levelBinding);

			Integer selectionId = (Integer) layerSelValue.value;
			controller.selectLayer(selectionId);

			final String newName = nameValue.value;
			// A rename queues a ConnectionTask with code 4 on the app event bus; an unchanged name
			// skips it.
			final boolean nameChanged = !device.name.equals(newName);
			if (nameChanged)
			{
				// Update device name.
				final Device renamed = device;
				renamed.name = newName;
				final MidiDeviceManager manager = renamed.owner;
				manager.appHost.eventBus.execute(new ConnectionTask(4, manager, renamed));
			}
			Integer protocol = (Integer) protocolValue.value;
			// The protocol is written on every apply, whether or not it changed.
			device.setDriverId(protocol, true);

			Device d = device;
			DriverSlot in = ioPicker.getSelectedInput();
			final int outIndex = (Integer) outputIndexHolder.value;
			DriverSlot out = outIndex < ioPicker.outputDevices.size() ? (MidiOutPort) ioPicker.outputDevices.get(outIndex) : null;
			if (in !=null)
			{
				final String port = in.suffix;
				// The old input is closed only when the port changes and it is a real port rather
				// than the EMPTY_INPUT placeholder. The new id is stored either way.
				if (!d.state.suffix.equals(port))
				{
					final MidiInPort current = d.state;
					if (current != Device.EMPTY_INPUT)
					{
						d.onTargetAdded(current);
					}
				}
				d.inputPortSerial = port;
			}
			if (out != null)
			{
				final String port = out.suffix;
				// Same rule as the input: the old output is passed to onElementChanged only when
				// the port changes and it is not EMPTY_OUTPUT.
				if (!d.activeState.suffix.equals(port))
				{
					final MidiOutPort current = d.activeState;
					if (current != Device.EMPTY_OUTPUT)
					{
						d.onElementChanged(current);
					}
				}
				d.outputPortSerial = port;
			}
			NamedItemList receivers = ioPicker.inputDevices;
			NamedItemList senders = ioPicker.outputDevices;
			AppComponents app = (AppComponents) d.host.context.database;
			// The device and both port lists are posted to the app message queue as a TaskRunner
			// with code 7, and then the popup is dismissed.
			app.getMessageQueue().post(new TaskRunner(d, receivers, senders, 7));
			dismiss();
		}

		@Override public final float computeWidth(float maxViewWidth, float maxContentWidth)
		{
			// The popup has a fixed size of 6 by 6.6 units; the available sizes passed in are not
			// used.
			return Dimens.unitWidth * 6.0f;
		}

		@Override public final float computeHeight(float maxViewHeight, float maxContentHeight)
		{
			return Dimens.unitHeight * 6.6f;
		}

		@Override public final void layoutItems(float leftX, float topY, float width, float height)
		{
			final BorderLayout mainSplit = new BorderLayout(Dimens.gap);
			// The left column stacks label-over-control rows from top to bottom, each sized to its
			// control's content height.
			final ColumnLayout specs = new ColumnLayout(Dimens.gap, 0); specs.alignment = 1;
			{
				BorderLayout split = new BorderLayout(0);
				split.topChild = nameLabel;
				split.centerChild = nameField;
				split.size.y = nameField.position.y;
				specs.addChild(split);
			}
			{
				BorderLayout split = new BorderLayout(0);
				split.topChild = protocolLabel;
				split.centerChild = midiProtocolSelector;
				split.size.y = midiProtocolSelector.content.getMetrics().y;
				specs.addChild(split);
			}
			{
				// SoF source and channel offset share one row, split with equal weights of 1.0.
				final DistributedLayout splitter = new DistributedLayout(1);
				{
					BorderLayout split = new BorderLayout(0);
					split.topChild = sofSourceLabel;
					split.centerChild = sendsOnFaderSelector;
					split.size.y = sendsOnFaderSelector.content.getMetrics().y;
					splitter.addChild(split, 1.0f);
				}
				{
					BorderLayout split = new BorderLayout(0);
					split.topChild = chOffsetLabel;
					split.centerChild = layerOffsetSelector;
					split.size.y = layerOffsetSelector.content.getMetrics().y;
					splitter.addChild(split, 1.0f);
				}
				splitter.asLayout();
				specs.addChild(splitter);
			}
			{
				BorderLayout split = new BorderLayout(0);
				split.topChild = layerSelLabel;
				split.centerChild = layerSelSelector;
				split.size.y = layerSelSelector.content.getMetrics().y;
				specs.addChild(split);
			}
			specs.asLayout();

			// The port picker takes the centre and the Apply button the bottom.
			mainSplit.leftChild = specs;
			mainSplit.centerChild = inputPicker;
			AlignLayout buttons = new AlignLayout(applyButton);
			mainSplit.bottomChild = buttons;
			mainSplit.setBounds(leftX, topY, width, height);
		}

		public final void setDevice(MixerBase<?> mixer, Device device, MidiDeviceManager session)
		{
			this.device = device;
			this.session = session;
			// Focus events from the port picker come back to this editor through a
			// CallbackDispatcher with code 16.
			CallbackDispatcher onFocus = new CallbackDispatcher(16, this);
			final DevicePanel picker = inputPicker;
			picker.deviceSource = session;
			picker.deviceState = device;
			picker.deviceHandler = onFocus;
			picker.inputDevices = session.getListeners();
			picker.outputDevices = session.getItems();
			picker.inputDeviceSelect.bindValueSource(picker.inputIndex);
			picker.outputDeviceSelect.bindValueSource(picker.outputIndex);
			picker.refreshInputs();
			picker.refreshOutputs();
			// The picker's lists are refreshed directly, and a ListUpdateCommand is also submitted
			// to the event bus.
			session.appHost.eventBus.submit(new ListUpdateCommand(session, picker));
			Holder[] options = MidiDeviceManager.getTemplates();
			midiProtocolSelector.bindSourceWithBands(protocolValue, options);

			if (device !=null)
			{
				// For an existing device, each field starts from the device's current name and
				// protocol and from its controller's mode, offset and selected group.
				nameValue.transfer(device.name, null, nameValue );
				protocolValue.transfer(device.protocol.itemCount(), this, protocolValue);
				ChannelSpillController controller = (ChannelSpillController) device.host.context.dao;

				sofSourceValue.transfer(controller.mode, null, sofSourceValue);
				chOffsetValue.transfer(controller.offsetBinding.offset, this, chOffsetValue);
				layerSelValue.transfer(controller.selected, null, layerSelValue);
			}
			else
			{
				// For a new device, the name counts the existing devices, so with 2 devices it
				// becomes Device-3; a protocol matched from the selected input is applied without
				// a prompt.
				nameValue.transfer("Device-" + (session.devices.size() + 1), null, nameValue);
				// Guess the protocol from the selected input
				autoDetectProtocol(true);
			}

			// Offset choices run from 0 to 32 in steps of 4, each labelled with its own number.
			int[] prev = new int[] {0, 4, 8, 12, 16, 20, 24, 28, 32};
			Holder[] prevOptions = new Holder[9];
			for (int i = 0; i < 9; i++)
			{
				prevOptions[i] = Holder.withCode(prev[i], String.valueOf(prev[i]));
			}
			layerOffsetSelector.bindSourceWithBands(chOffsetValue, prevOptions);

			Holder[] appInfo = mixer.buildInfoList();
			// Option 0 is Follow app with code -3, and the mixer's entries follow shifted by one,
			// so appInfo[i] lands at opts[i + 1].
			Holder[] opts = new Holder[appInfo.length + 1];
			opts[0] = Holder.withCode(SOF_FOLLOW_APP, "Follow app");
			System.arraycopy(appInfo, 0, opts, 1, appInfo.length);
			sendsOnFaderSelector.bindSourceWithBands(sofSourceValue, opts);

			final Holder[] optionSource1 = LayerManager.createDefaultOptions();
			layerSelSelector.bindSourceWithBands(layerSelValue, optionSource1);
		}

		/**
		 * Picks a template by substring of the lowercased input tag. Each longer tag is tested
		 * before the shorter tag it contains; otherwise the shorter tag would always win. A tag
		 * containing "fit" matches before any other tag.
		 */
		public final void autoDetectProtocol(boolean applyDefault)
		{
			DriverSlot in = inputPicker.getSelectedInput();
			Holder autoDriver = null;
			if (in !=null)
			{
				final String driverTag = in.tag.toLowerCase();
				if (driverTag.contains("fit"))
				{
					autoDriver = MidiDeviceManager.findTemplateById(7);
				}
				else if (driverTag.contains("x-touch-ext"))
				{
					autoDriver = MidiDeviceManager.findTemplateById(5);
				}
				else if (driverTag.contains("x-touch"))
				{
					autoDriver = MidiDeviceManager.findTemplateById(4);
				}
				else if (driverTag.contains("roto-control plus"))
				{
					autoDriver = MidiDeviceManager.findTemplateById(9);
				}
				else if (driverTag.contains("roto-control"))
				{
					autoDriver = MidiDeviceManager.findTemplateById(8);
				}
			}
			// When no tag matched, autoDriver stays null and the selection is left alone. For
			// example, X-Touch-Ext lowercases to x-touch-ext and picks template 5; if the current
			// code is already 5, nothing changes.
			if (autoDriver !=null && autoDriver.code != (Integer) protocolValue.value)
			{
				// Changed. Update now or prompt
				if (applyDefault)
				{
					protocolValue.transfer(autoDriver.code, this, protocolValue);
				}
				else
				{
					// Without applyDefault the user is asked first; Yes hands the template to an
					// ActionCallback with code 5.
					final String message = ("Matching protocol detected: " + (String) autoDriver.getValue() + "\nUpdate selection?");
					MessageDialog message1 = new MessageDialog(context, message);
					message1.setTitle("Protocol found");
					message1.setCancelButton("No", null);
					message1.setOkButton("Yes", new ActionCallback(5, this, autoDriver) );
					message1.removeFromParent();
				}
			}
		}
	}

	/**
	 * Row view that shows a device's input and output port labels and redraws them on each
	 * connection event it receives.
	 */
	public static final class DeviceInfoView extends ActionGroupPage implements ConnectionListener
	{
		public Slot<String> labelSource;

		public DeviceInfoView(ActivityNavigator navigator, int entries, ColumnSpec[] columns, MenuEntry[] actions)
		{
			super(navigator, entries, columns, actions);
		}

		/**
		 * Each connection callback only redraws the summary; no event data is used.
		 */
		@Override public final void onReset()
		{
			updateSummary();
		}

		@Override public final void onStart()
		{
			updateSummary();
		}

		@Override public final void onOpen()
		{
			updateSummary();
		}

		@Override public final void onStop()
		{
			updateSummary();
		}

		@Override public final void onClose()
		{
			updateSummary();
		}

		@Override public final void setValues(Slot[] items, Object userData)
		{
			Item item = (Item) userData;
			super.setValues(items, item);
			// Slot 1 is the cell the summary is written to; it must be set before updateSummary
			// runs, which is why it is assigned before the listener is added.
			labelSource = items[1];
			Device device = (Device) item.value;
			// The listener added here is removed in getRoot, so each bound row has to go through
			// getRoot to detach from its device.
			device.addListener(this);
			updateSummary();
		}

		public final void updateSummary()
		{
			Device d = (Device) ((Item) value).value;
			// Phase 0 shows a placeholder; any other phase shows the input label and the output
			// label on two lines.
			if (d.phase == 0)
			{
				labelSource.set("Initializing...", this);
				return;
			}
			String label = d.state.label + "\n" + d.activeState.label;
			labelSource.set(label, this);
		}

		@Override public final void getRoot()
		{
			super.getRoot();
			Device device = (Device) ((Item) value).value;
			device.removeListener(this);
		}
	}
}
