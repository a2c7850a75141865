/*
 * Shows a live table with each MIDI device's name, port labels and data rate. show builds a fresh
 * MonitorList, adds one row per device with an empty throughput cell and starts its timer; fire
 * then rewrites that cell from the counters of the input and output drivers. dispose tears the
 * list down, and the list stops its timer in getRoot before the rest of its teardown.
 */
package blob.midi3;

import blob.device5.Device;
import blob.device5.Driver;
import blob.format.SerialHelper;
import blob.gesture.SimpleActorGroup;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.uihints.AndroidMeterView;
import blob.items2.MidiDeviceManager;
import blob.config.Config2;
import blob.scheduler.ScheduledWorker;
import blob.screen.ActivityNavigator;
import blob.network6.Totals;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.timing.Tickable;

import java.util.ArrayList;

public final class MidiMonitorPage extends Config2
{
	public MonitorList monitor;

	public MidiMonitorPage(AndroidMeterView meterView, int screenId)
	{
		super(meterView, screenId);
	}

	@Override public final void show()
	{
		navigator.setSubtitle("Midi");
		navigator.setTitle("Monitor");
		// A new list is built on every show, so the rows hold the devices present at that moment;
		// a device added later appears only after the page is shown again.
		final MonitorList list = new MonitorList(navigator);
		monitor = list;
		final MidiDeviceManager deviceManager = mixService.midiDriver;
		final ItemList<Device> deviceList = list.rows;
		for (Object entry : deviceManager.devices)
		{
			final Device device = (Device) entry;
			deviceList.addItem(device, new String[]{device.name, device.state.label + "\n" + device.activeState.label, ""});
		}
		list.monitorTable.setSource(deviceList);
		list.throughputTimer.start();
		navigator.setOverlay(monitor);
	}

	@Override public final void dispose()
	{
		MonitorList monitor = this.monitor;
		if (monitor !=null)
		{
			monitor.getRoot();
			this.monitor = null;
		}
	}

	public static final class MonitorList extends SimpleActorGroup implements Tickable
	{
		public final SelectableTable monitorTable = new SelectableTable<>(context);
		/**
		 * Gets this list as its callback in the constructor; show starts it and getRoot stops it.
		 */
		public final ScheduledWorker throughputTimer = new ScheduledWorker(500);
		public final ItemList<Device> rows = new ItemList<>();

		public MonitorList(ActivityNavigator navigator)
		{
			super(navigator);
			throughputTimer.callback = this;
			monitorTable.setColumns(new ColumnSpec(0.5f, "Name", true), new ColumnSpec(0.5f, "I/O", true),
					new ColumnSpec(0.5f, "Throughput", true));
			addChild(monitorTable);
		}

		@Override public final void getRoot()
		{
			throughputTimer.stop();
			super.getRoot();
		}

		@Override public final void updateLayout()
		{
			monitorTable.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		@Override public final void fire()
		{
			final ArrayList list = rows;
			final int size = list.size();
			for (int r = 0; r < size; r++)
			{
				final Item item = (Item) list.get(r);
				final Device device = (Device) item.value;
				final Driver inputDriver = device.state.driver;
				final Driver outputDriver = device.activeState.driver;
				String data = formatThroughput(inputDriver) + "\n" + formatThroughput(outputDriver);
				// Column 2 is the throughput cell, with the input rate on the first line and the
				// output rate on the second.
				item.keys[2].set(data, this);
			}
		}

		public static String formatThroughput(Driver info)
		{
			if (info == null) return "N/A";
			Totals totals = info.getState();
			if (totals == null) return "N/A";

			final long tm = System.nanoTime();
			// Each call reads and resets the driver's Totals, so the rate covers the span since
			// the previous call; dt in nanoseconds becomes milliseconds, kept at least 1 so the
			// division cannot be by zero.
			final long dt = tm - totals.last;
			final long timePassed = Math.max(1L, dt / 1000_000L);
			final double count = totals.first;
			// Example: 2048 counted over 500 ms gives 2048 / 500 * 1000 = 4096 per second.
			double rate = (count / timePassed) * 1000.0;
			totals.first = 0L;
			totals.last = tm;
			// A negative rate returns an empty string; otherwise the rate is truncated to a whole
			// number below, so any rate under 1 prints as 0B/s.
			if (rate < 0.0) return "";

			// Scale the byte rate to the largest fitting unit
			final long bytes = (int) rate;
			final long[] units = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
			final String[] unitNames = {"TB", "GB", "MB", "KB", "B"};
			if (bytes < 0L)
			{
				throw new IllegalArgumentException("Invalid file size: " + bytes);
			}
			String formatted = null;
			if (bytes != 0L)
			{
				for (int u = 0; u < 5; u++)
				{
					final long unit = units[u];
					// Units are tried from largest to smallest: 4096 fails TB, GB and MB and
					// matches 1024, so 4096 / 1024 = 4.0 goes to formatFixed with precision 2 and
					// gets the KB suffix; the plain B unit uses precision 0.
					if (bytes >= unit)
					{
						final float value = bytes;
						formatted = SerialHelper.formatFixed(unit > 1L ? value / unit : value, unit == 1L ? 0 : 2, false) + " " + unitNames[u];
						break;
					}
				}
			}
			else
			{
				formatted = bytes + "B";
			}
			return formatted + "/s";
		}
	}
}
