/*
 * Runs the text-protocol session with one receiver and maps its replies onto the device's channel
 * states. The pacer calls fire repeatedly: state 0 connects, state 2 asks for MODEL and DEVICE_ID
 * or selects the given model, and state 3 watches for silence. Incoming bytes go from onReceive
 * through ResponseParser into handle. handle parses each line into the shared reply object, sends
 * SAMPLE lines to the selected ChannelSet's meter parser, and uses REP lines either for model
 * selection or to update slots through the values map. ChannelSet subclasses hold each model
 * family's channel count, keys, meter formats and startup commands.
 */
package blob.wireless.ur4d;

import blob.binding4.DelegatingObserver;
import blob.binding4.NullSafeDelegate;
import blob.console5.ControlHelpers;
import blob.param.curve.TextLabel;
import blob.network6.ResultHandler;
import blob.levels.IntegerRange;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import blob.e4.Pair2;
import blob.pref.ValueHolder;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.WirelessConnection;
import blob.rf.WirelessChannelState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class ReceiverConnection extends WirelessConnection<PortedTransport> implements PacketListener, ResultHandler<String>
{
	/**
	 * One receiver model: name is matched against the MODEL reply prefix, and count sets the
	 * number of channels created.
	 */
	public abstract static class ChannelSet
	{
			public final String name;
			public final int count;

			public ChannelSet(String name, int count)
			{
				this.name = name;
				this.count = count;
			}

			public abstract ArrayList buildItems();
			public abstract void handleSet(ProtocolMessage pm);
			public abstract void setMeterRate();
			public abstract void requestAll();
			public abstract float getOffset();

			/**
			 * Entries with a null slot are skipped; a key that repeats overwrites the earlier
			 * entry.
			 */
			public final void fillMap(HashMap map)
			{
				ArrayList<Pair2<String, Slot>> items = buildItems();

				for(Pair2<String, Slot> p: items) if(p.second != null) map.put(p.first, p.second);
			}

			public static void applyUpdate(ProtocolMessage pm, HashMap map)
			{
				// Builds keys in the same form as buildItems, e.g. "REP 3 AUDIO_GAIN 20" looks up
				// "3/AUDIO_GAIN"; a line without a channel code uses the bare argument.
				String key = pm.code != -1 ? (pm.code + "/" + pm.argument) : pm.argument;

				Slot delegate = (Slot) map.get(key);

				if(delegate != null)
				{
					// The slot's current runtime type picks the conversion; Float slots get the
					// integer parse widened, e.g. "12" gives 12.0f. A Boolean is true only for
					// "ON", in any case, and other types are ignored.
					Object current = delegate.get();
					if(current instanceof Integer) ControlHelpers.setIfChanged(StringUtils.parseTrailingInt(pm.body), null, delegate);
					else if(current instanceof Float) ControlHelpers.setIfChanged((float) StringUtils.parseTrailingInt(pm.body), null, delegate);
					else if(current instanceof String) ControlHelpers.setIfChanged(pm.body.trim(), null, delegate);
					else if(current instanceof Boolean) ControlHelpers.setIfChanged(pm.body.equalsIgnoreCase("ON"), null, delegate);
				}
			}
		}

	public class UlxChannels extends ChannelSet
	{
		public UlxChannels(String name, int channelCount)
		{
			super(name, channelCount);
		}

		@Override
		public void handleSet(ProtocolMessage pm)
		{
			// Codes are 1-based and must lie in 1..count, because channelAt reads index code-1.
			if(pm.code <= 0 || pm.code > count) return;

			WirelessChannelState wcs = channelAt(ReceiverConnection.this, pm.code);

			// The SAMPLE body must have exactly three fields: a status string, then two meter
			// values. For "s 100 30", levelB becomes 100-128 = -28 and levelA becomes 30-50 = -20.
			String[] fields = pm.body.split(" ");

			if(fields.length != 3) return;

			Ur4dDevice.applyStatusString(fields[0], wcs);

			wcs.setLevelB(StringUtils.parseTrailingInt(fields[1]) - 128);
			wcs.setLevelA(StringUtils.parseTrailingInt(fields[2]) - 50);
		}

		@Override
		public ArrayList buildItems()
		{
			WirelessDevice device = ReceiverConnection.this.device;
			ArrayList<Pair2<String, Slot>> items = new ArrayList<>();

			// Keys are built for every channel currently in the device. BATT_BARS wraps level with
			// the enabled flag, so a reading of 255 marks the channel disabled.
			for(int ch = 1; ch <= device.channels.size(); ch++)
			{
				WirelessChannelState wcs = device.channels.get(ch - 1);

				items.add(new Pair2(ch + "/CHAN_NAME", wcs.label));
				items.add(new Pair2(ch + "/AUDIO_GAIN", wcs.gain));
				items.add(new Pair2(ch + "/AUDIO_MUTE", wcs.muted));
				items.add(new Pair2(ch + "/FREQUENCY", wcs.frequency));
				items.add(new Pair2(ch + "/BATT_BARS", new MuteBatteryValue(wcs.level, wcs.enabled)));
			}

			return items;
		}

		@Override
		public final void setMeterRate()
		{
			ProtocolMessage pm = new ProtocolMessage();
			pm.method = "SET";

			for(int i = 1; i <= count; i++)
			{
				// One SET goes to each channel, reusing pm; send serializes it at once, so
				// changing code afterward does not affect lines already sent.
				pm.code = i;
				pm.argument = "METER_RATE";
				pm.body = StringUtils.pad(String.valueOf(250), 5, '0', false);

				ReceiverConnection.this.send(pm);
			}
		}

		@Override
		public void requestAll()
		{
			ProtocolMessage pm = new ProtocolMessage();
			pm.method = "GET";

			for(int i = 1; i <= count; i++)
			{
				pm.code = i;
				pm.argument = "ALL";

				ReceiverConnection.this.send(pm);
			}
		}

		/**
		 * Stored as levelAValue on each configured channel by selectModel.
		 */
		@Override
		public float getOffset() { return -50.0f; }
	}

	public final class QlxChannels extends UlxChannels
	{
		public QlxChannels()
		{
			// A single-channel set that differs from the parent only in the levelB offset (115
			// instead of 128) and the mute key TX_MUTE_STATUS.
			super("qlxd4", 1);
		}

		@Override
		public final void handleSet(ProtocolMessage pm)
		{
			if(pm.code <= 0 || pm.code > count) return;

			WirelessChannelState wcs = channelAt(ReceiverConnection.this, pm.code);

			String[] fields = pm.body.split(" ");

			if(fields.length != 3) return;

			Ur4dDevice.applyStatusString(fields[0], wcs);

			wcs.setLevelB(StringUtils.parseTrailingInt(fields[1]) - 115);
			wcs.setLevelA(StringUtils.parseTrailingInt(fields[2]) - 50);
		}

		@Override
		public final ArrayList buildItems()
		{
			WirelessDevice device = ReceiverConnection.this.device;
			ArrayList<Pair2<String, Slot>> items = new ArrayList<>();

			for(int ch = 1; ch <= device.channels.size(); ch++)
			{
				WirelessChannelState wcs = device.channels.get(ch - 1);

				items.add(new Pair2(ch + "/CHAN_NAME", wcs.label));
				items.add(new Pair2(ch + "/AUDIO_GAIN", wcs.gain));
				items.add(new Pair2(ch + "/TX_MUTE_STATUS", wcs.muted));
				items.add(new Pair2(ch + "/FREQUENCY", wcs.frequency));
				items.add(new Pair2(ch + "/BATT_BARS", new MuteBatteryValue(wcs.level, wcs.enabled)));
			}

			return items;
		}
	}

	public final class AdChannels extends UlxChannels
	{
		public AdChannels(String name, int channelCount)
		{
			super(name, channelCount);
		}

		/**
		 * Meter value minus 120, e.g. "90" gives -30.
		 */
		public static int toLevel(String s)
		{
			return StringUtils.parseTrailingInt(s) - 120;
		}

		/**
		 * Writes one byte per character: 'X' gives 0, 'B' gives 1, 'R' gives 2, and any other
		 * character keeps the byte already there. The stored array is reused when its length
		 * matches; otherwise a new zero-filled array is used. set is then called so observers see
		 * the change.
		 */
		public static void applyBitmap(String str, WirelessChannelState wcs)
		{
			ValueHolder vh = wcs.muteData;

			byte[] data = (byte[]) vh.value;

			if(data.length != str.length()) data = new byte[str.length()];

			for(int rb = 0; rb < str.length(); rb++)
			{
				char c = str.charAt(rb);
				if(c == 'X') data[rb] = 0;
				else if(c == 'R') data[rb] = 2;
				else if(c == 'B') data[rb] = 1;
			}

			vh.set(data, null);
		}

		@Override
		public final void handleSet(ProtocolMessage pm)
		{
			if(pm.code <= 0 || pm.code > count) return;

			WirelessChannelState wcs = channelAt(ReceiverConnection.this, pm.code);

			if(wcs == null) return;

			String[] fields = pm.body.split(" ");

			// levelA always comes from fields[2]. The total field count picks where the bitmap and
			// the levelB readings sit, and levelB is the highest of those readings. With 9 fields,
			// fields[6]="80" and fields[8]="95" give max(-40, -25) = -25. Any other count leaves
			// levelB at -120.
			if(fields.length < 3) return;

			wcs.setLevelA(StringUtils.parseTrailingInt(fields[2]) - 120);

			int levelB = -120;

			if(fields.length == 9)
			{
				applyBitmap(fields[4], wcs);
				levelB = Math.max(toLevel(fields[6]), toLevel(fields[8]));
			}
			else if(fields.length == 13)
			{
				applyBitmap(fields[4], wcs);
				levelB = Math.max(Math.max(Math.max(toLevel(fields[6]), toLevel(fields[8])), toLevel(fields[10])), toLevel(fields[12]));
			}
			else if(fields.length == 14)
			{
				// With 14 or 22 fields the bitmap is spread over two fields, which are joined
				// before being applied.
				applyBitmap(fields[4] + fields[9], wcs);
				levelB = Math.max(Math.max(Math.max(toLevel(fields[6]), toLevel(fields[8])), toLevel(fields[11])), toLevel(fields[13]));
			}
			else if(fields.length == 22)
			{
				applyBitmap(fields[4] + fields[13], wcs);
				levelB = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(toLevel(fields[6]), toLevel(fields[8])), toLevel(fields[10])), toLevel(fields[12])), toLevel(fields[15])),
					toLevel(fields[17])), toLevel(fields[19])), toLevel(fields[21]));
			}

			wcs.setLevelB(levelB);
		}

		@Override
		public final ArrayList buildItems()
		{
			WirelessDevice device = ReceiverConnection.this.device;
			ArrayList<Pair2<String, Slot>> items = new ArrayList<>();

			for(int ch = 1; ch <= device.channels.size(); ch++)
			{
				WirelessChannelState wcs = device.channels.get(ch - 1);

				items.add(new Pair2(ch + "/CHAN_NAME", wcs.label));
				items.add(new Pair2(ch + "/AUDIO_GAIN", wcs.gain));
				items.add(new Pair2(ch + "/AUDIO_MUTE", wcs.muted));
				items.add(new Pair2(ch + "/FREQUENCY", wcs.frequency));
				// This family reports battery under TX_BATT_BARS rather than BATT_BARS.
				items.add(new Pair2(ch + "/TX_BATT_BARS", new MuteBatteryValue(wcs.level, wcs.enabled)));
			}

			return items;
		}

		@Override
		public final float getOffset() { return -100.0f; }

		@Override
		public final void requestAll()
		{
			ProtocolMessage pm = new ProtocolMessage();
			pm.method = "GET";
			// A single request with channel 0 instead of one per channel; 0 is not -1, so send
			// writes "< GET 0 ALL >".
			pm.code = 0;
			pm.argument = "ALL";

			ReceiverConnection.this.send(pm);
		}
	}

	public final class SlxChannels extends UlxChannels
	{
		public SlxChannels(String name, int channelCount)
		{
			super(name, channelCount);
		}

		@Override
		public final void handleSet(ProtocolMessage pm)
		{
			if(pm.code <= 0 || pm.code > count) return;

			WirelessChannelState wcs = channelAt(ReceiverConnection.this, pm.code);

			String[] fields = pm.body.split(" ");

			if(fields.length != 3) return;

			// levelA comes from fields[0] and levelB from fields[2], both minus 120. fields[1] is
			// unused and no status string is applied.
			wcs.setLevelA(StringUtils.parseTrailingInt(fields[0]) - 120);
			wcs.setLevelB(StringUtils.parseTrailingInt(fields[2]) - 120);
		}

		@Override
		public final ArrayList buildItems()
		{
			WirelessDevice device = ReceiverConnection.this.device;
			ArrayList<Pair2<String, Slot>> items = new ArrayList<>();

			for(int ch = 1; ch <= device.channels.size(); ch++)
			{
				WirelessChannelState wcs = device.channels.get(ch - 1);

				items.add(new Pair2(ch + "/CHAN_NAME", wcs.label));
				// No mute key is mapped for this family, so muted is never updated from REP lines.
				items.add(new Pair2(ch + "/AUDIO_GAIN", wcs.gain));

				items.add(new Pair2(ch + "/FREQUENCY", wcs.frequency));
				items.add(new Pair2(ch + "/TX_BATT_BARS", new MuteBatteryValue(wcs.level, wcs.enabled)));
			}

			return items;
		}
	}

	/**
	 * Null means the model is learned from the device's MODEL reply; otherwise selectModel uses
	 * this name on each state-2 tick.
	 */
	public final String modelName;

	public ReceiverConnection(WirelessDevice device, AxientDriver driver, String modelName)
	{
		super(device, driver, ControlHelpers.createIndexSource(2202));
		// Field initializers, including responseParser, run before this line, so the parser exists
		// by the time the listener is registered.
		connection.setListener(this);
		this.modelName = modelName;
	}

	/**
	 * selectModel takes the first entry whose name equals, ignoring case, the text before the
	 * first '-' of the model string.
	 */
	public final ChannelSet[] channelSets =
		{
			new UlxChannels("ulxd4", 1),
			new UlxChannels("ulxd4d", 2),
			new UlxChannels("ulxd4q", 4),
			new QlxChannels(),
			new AdChannels("ad4d", 2),
			new AdChannels("ad4q", 4),
			new SlxChannels("slxd4", 1),
			new SlxChannels("slxd4+", 1),
			new SlxChannels("slxd24d", 1),
			new SlxChannels("slxd4d", 2),
			new SlxChannels("slxd4d+", 2),
			new SlxChannels("slxd4q", 4),
			new SlxChannels("slxd4q+", 4),
			new SlxChannels("slxd4qdan+", 4),
		};

	/**
	 * Reused for every incoming line; fields a line lacks keep their previous values.
	 */
	public final ProtocolMessage reply = new ProtocolMessage();
	public ChannelSet selectedModel;
	/**
	 * tick counts fires in state 3; every fourth one checks activityCount, which handle increments
	 * for each parsed line.
	 */
	public int tick = 0;
	public int activityCount = 0;
	public final HashMap values = new HashMap<>();
	public final ResponseParser responseParser = new ResponseParser(this);

	/**
	 * code is the protocol's 1-based channel number.
	 */
	public static WirelessChannelState channelAt(ReceiverConnection rc, int code)
	{
		return rc.device.channels.get(code - 1);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Commands

	@Override
	public final void onReceive(byte[] bytes, int size, InetAddress address, int port)
	{
		responseParser.feed(bytes, 0, size);
	}

	@Override
	public final void onClosed()
	{
		// Drops the transport, reports CONNECTING with "Timeout" and restarts the search.
		// selectedModel is cleared so the next MODEL reply selects the model again.
		connection.stop();
		connection.stop();

		stateValue.set(new ConnectionState(ConnectionStatus.CONNECTING, "Timeout"), this);
		startSearch();

		selectedModel = null;
	}

	@Override
	public final void fire()
	{
		// State 1 only publishes SEARCHING.
		if(state == 1)
		{
			setState(new ConnectionState(ConnectionStatus.SEARCHING));
			return;
		}

		if(state == 0)
		{
			setState(new ConnectionState(ConnectionStatus.CONNECTING));

			// The hostname is resolved on every attempt. On failure the state stays 0, so the next
			// fire tries again.
			try { connection.connect(InetAddress.getByName(device.config.hostname)); }
			catch(NetException | NetStoppedException | UnknownHostException e)
			{
				setState(new ConnectionState(ConnectionStatus.ERROR, e.getMessage()));
				return;
			}

			// fall through to next state

			state = 2;
		}

		// Queries are sent again on every fire until handle has both replies and moves to state 3.
		if(state == 2)
		{
			ProtocolMessage pm = new ProtocolMessage();
			pm.method = "GET";

			pm.argument = "MODEL";

			if(modelName == null) send(pm);
			else selectModel(modelName);

			pm.argument = "DEVICE_ID";
			send(pm);
		}
		else if(state == 3)
		{
			// Checks happen when tick is 0, 4, 8 and so on. If no line arrived since the last
			// check, the connection restarts just as in onClosed; otherwise the count resets.
			if(tick % 4 == 0)
			{
				if(activityCount == 0)
				{
					connection.stop();

					stateValue.set(new ConnectionState(ConnectionStatus.CONNECTING, "Timeout"), this);
					startSearch();

					selectedModel = null;
					return;
				}

				activityCount = 0;
			}

			tick++;
		}
	}

	@Override
	public final void stop()
	{
		connection.stop();
		pacer.stop();
		state = 0;
	}

	/**
	 * Writes "< METHOD [code ]ARGUMENT [body ]>", e.g. "< GET 1 ALL >" or "< GET MODEL >" when
	 * code is -1. A braced body is wrapped in braces again. US_ASCII encoding replaces non-ASCII
	 * characters with '?'.
	 */
	public final void send(ProtocolMessage pm)
	{
		NetTransport pt = connection;

		String line = "< " + pm.method + " ";

		if(pm.code != -1) line = line + pm.code + " ";

		line = line + pm.argument + " ";

		if(pm.body != null)
		{
			if(pm.braced) line = line + "{" + pm.body + "} ";
			else line = line + pm.body + " ";
		}

		pt.send(line.concat(">").getBytes(StandardCharsets.US_ASCII));
	}

	public final void selectModel(String str)
	{
		// Uses the text before the first '-', e.g. "ulxd4q-x" gives "ulxd4q"; a string without '-'
		// is used whole.
		String type = str.split("-")[0];

		for(ChannelSet cs: channelSets)
		{
			if(cs.name.equalsIgnoreCase(type))
			{
				selectedModel = cs;

				device.signal.set(type, null);

				int i = 1;
				TextLabel curve = new TextLabel(1.0f, 5.0f, 1.0f, 0);
				ScaledParameter levelParameter = new IntegerRange(-18.0f, 42.0f, 0, 60, 1.0f, " dB", 0);
				levelParameter.unit = "Out-Gain";

				device.setChannelCount(cs.count);

				synchronized(device.channels)
				{
					for(WirelessChannelState wcs: device.channels)
					{
						// Only channels that are not active get new level and gain holders. Their
						// mode numbers count from 1 in list order.
						if(wcs.isActive()) continue;

						wcs.mode = i++;
						wcs.level = NullSafeDelegate.of(ValueHolder.createNumeric(0, curve));
						wcs.lowerLimit = 1;
						wcs.upperLimit = 2;
						wcs.gain = NullSafeDelegate.of(ValueHolder.createNumeric(0.0f, levelParameter));
						wcs.levelAValue = selectedModel.getOffset();

						wcs.refreshDevice();
					}
				}

				// Runs after the channel setup so the map binds the newly created gain and level
				// slots.
				selectedModel.fillMap(values);

				return;
			}
		}

		// selectedModel stays null, so a later MODEL reply in state 2 can still select a model.
		setState(new ConnectionState(ConnectionStatus.ERROR, "Unknown model: '" + str + "'"));
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Replies from the receiver

	@Override
	public final void handle(String o)
	{
		ProtocolMessage pm = reply;

		pm.parse(o);

		// Every line counts toward the state-3 check, even one that is otherwise ignored.
		activityCount++;

		// A SAMPLE line that arrives before a model is chosen falls through, fails the REP test,
		// and is dropped.
		if(pm.method.equals("SAMPLE"))
		{
			if(selectedModel != null)
			{
				selectedModel.handleSet(pm);
				return;
			}
		}

		if(pm.method.equals("REP"))
		{
			if(state == 2)
			{
				// MODEL is only used while no model is selected. DEVICE_ID fills the device label.
				if(pm.argument.equals("MODEL") && selectedModel == null) selectModel(pm.body);
				else if(pm.argument.equals("DEVICE_ID")) ControlHelpers.setIfChanged(pm.body, null, this.device.label);

				// The connection counts as up once a model is known and the label is non-empty.
				// The meter rate is set before CONNECTED is published, and requestAll follows.
				if(selectedModel != null && !device.label.value.isEmpty())
				{
					selectedModel.setMeterRate();

					state = 3;
					setState(new ConnectionState(ConnectionStatus.CONNECTED));

					selectedModel.requestAll();
				}
			}
			else if(state == 3)
			{
				selectedModel.applyUpdate(pm, values);
			}
		}
	}

	/**
	 * Combines a battery slot with the channel's enabled flag. Writing 255 clears the flag and
	 * leaves the battery untouched; any other value sets the flag and is passed on. get reports
	 * 255 while the flag is false.
	 */
	public static final class MuteBatteryValue extends DelegatingObserver<Integer>
	{
		public final Slot<Boolean> muteValue;

		public MuteBatteryValue(Slot<Integer> batteryValue, Slot<Boolean> mute)
		{
			super(batteryValue);
			muteValue = mute;
		}

		@Override
		public final void set(Integer newValue, Object source)
		{
			ControlHelpers.setIfChanged(newValue != 255, source, muteValue);

			if(newValue == 255) return;

			super.set(newValue, source);
		}

		@Override
		public final Integer get() { return muteValue.get() ? delegate.get() : 255; }
	}
}
