/*
 * Drives a wireless receiver that exchanges tree-shaped text messages over UDP, read and written
 * by the Devson encoder inside an OscStateParser. Each datagram is parsed into a tree and passed
 * to OscStateParser.handleStateTree along with this device. The active Route resolves keys either
 * to metering on channel states or to slots found in the callbacks map, using nested converters to
 * adapt values. fire requests the device name and product in state 2; in state 3 it pings, polls
 * and detects silence.
 */
package blob.receivers;

import blob.binding7.Slot;
import blob.wireless2.UdpConnection;
import blob.console5.ControlHelpers;
import blob.convert.ConverterRegistry;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.wing.ForwardingSource;
import blob.text.Strings;
import blob.net3.PacketRouter;
import blob.e4.Pair2;
import blob.rf.WirelessChannelState;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class OscDevice extends UdpConnection {
	/**
	 * Its encoder both parses incoming trees and writes outgoing requests.
	 */
	public final OscStateParser codec;
	/**
	 * Maps a path key to the slot that Route.dispatch writes into.
	 */
	public final HashMap callbacks;
	/**
	 * Converts a received value to the class of the target slot's current value.
	 */
	public final ConverterRegistry converter;
	/**
	 * Encoded once here and sent on most state-3 ticks.
	 */
	public final byte[] pingBytes;
	public byte[] pollBytes;
	/**
	 * Counts state-3 ticks; resets once it reaches 25.
	 */
	public int pollCount;
	/**
	 * Route used for keyed values; set to null on timeout.
	 */
	public Route handler;

	public OscDevice(final WirelessDevice device, final EwDxDevice host, final PacketRouter sink) {
		super(device, host, sink);

		this.codec = new OscStateParser();
		this.callbacks = new HashMap();
		this.converter = new ConverterRegistry();
		final DevsonValue tree = new DevsonValue();
		// The ping is an empty value with flags 1 placed under the path, the same form fire uses
		// for its requests.
		tree.values.clear();
		tree.flags = 1;
		final DevsonObject root = OscStateParser.buildPathTree(tree, "osc/ping");
		final String ping = codec.encoder.writeToString(root);
		this.pingBytes = ping.getBytes(StandardCharsets.US_ASCII);
	}

	@Override
	public final void onReceive(final byte[] buffer, final int bytesRead, final InetAddress receivedOn, final int receivedAt) {
		// Surrounding whitespace is trimmed before parsing; a parse failure prints the stack trace
		// and drops the datagram.
		final String text = new String(buffer, 0, bytesRead, StandardCharsets.US_ASCII).trim();
		final DevsonObject root;
		try {
			root = codec.encoder.parse(text);
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}
		OscStateParser.handleStateTree(root, "", this);
	}

	@Override
	public final void fire() {
		super.fire();
		if (this.state == 2) {
			final Devson json = codec.encoder;
			final DevsonValue tree = new DevsonValue();
			tree.values.clear();
			tree.flags = 1;
			// Name and product are requested as two separate datagrams, each an empty value under
			// its path.
			final String s = json.writeToString(OscStateParser.buildPathTree(tree, "device/name"));
			this.send(s.getBytes(StandardCharsets.US_ASCII));
			final DevsonValue tree2 = new DevsonValue();
			tree2.values.clear();
			tree2.flags = 1;
			final String s2 = json.writeToString(OscStateParser.buildPathTree(tree2, "device/identity/product"));
			this.send(s2.getBytes(StandardCharsets.US_ASCII));
		} else if (this.state == 3) {
			// Same silence check as the receiver's line protocol: every fourth tick, no counted
			// replies means a timeout.
			if (this.pollCount % 4 == 0) {
				if (this.retryCount == 0) {
					this.onTimeout();
					return;
				}
				this.retryCount = 0;
			}
			// The 25th tick sends pollBytes instead of a ping; after the reset and increment,
			// counting resumes at 1.
			if (this.pollCount == 25) {
				this.send(this.pollBytes);
				this.pollCount = 0;
			} else {
				this.send(this.pingBytes);
			}
			++this.pollCount;
		}
	}

	@Override
	public final void onTimeout() {
		super.onTimeout();
		// The base timeout handling runs first, then the active route is dropped.
		handler = null;
	}
	/**
	 * Folds an enabled flag into an integer slot. Reading gives -1 while disabled. Writing -1 or
	 * lower disables the flag and stores 0, and 40 enables it and stores 40.
	 */
	public static final class GateConverter extends ForwardingSource {
		public final Slot<Boolean> enabled;

		public GateConverter(final Slot<Integer> source, final Slot<Boolean> enabled) {
			super(source);
			this.enabled = enabled;
		}

		@Override
		public final Object fromSource(final Object o) {
			final Integer n = (Integer) o;
			return enabled.get() ? n : -1;
		}

		@Override
		public final Object toSource(final Object o) {
			final Integer n = (Integer) o;
			ControlHelpers.setIfChanged(n > -1, null, enabled);
			return n > -1 ? n : 0;
		}
	}

	/**
	 * Base for converters fed with strings: update turns the string into a value through toSource
	 * and writes it to the source slot only if it changed.
	 */
	public static class StringConverter<T> extends ForwardingSource {
		public StringConverter(final Slot source) {
			super(source);
		}

		@Override
		public final Object fromSource(final Object o) {
			return "x";
		}

		@Override
		public final void update(final Object o, final Object paramObject) {
			ControlHelpers.setIfChanged(this.toSource((String) o), paramObject, this.source);
		}
	}

	/**
	 * "low" gives 10; any other text loses its last character and the rest is parsed, e.g. "70%"
	 * gives 70. Null, empty or unparsable text gives 0.
	 */
	public static final class BatteryConverter extends StringConverter<Integer> {
		public BatteryConverter(final Slot<Integer> source) {
			super(source);
		}

		@Override
		public final Object toSource(final Object o) {
			final String source = (String) o;
			if (source != null) {
				if (source.equals("low")) {
					return 10;
				}
				try {
					return Integer.parseInt(source.substring(0, source.length() - 1));
				} catch (NumberFormatException | IndexOutOfBoundsException ex) {
					return 0;
				}
			}
			return 0;
		}
	}

	/**
	 * Treats the incoming text only as a presence signal: non-empty text sets connected, null or
	 * empty clears it, and the gain slot keeps its current value.
	 */
	public final static class SkxGainConverter extends StringConverter<Float> {
		public final Slot<Boolean> connected;

		public SkxGainConverter(final Slot<Float> source, final Slot<Boolean> connected) {
			super(source);
			this.connected = connected;
		}

		@Override
		public final Object toSource(final Object o) {
			ControlHelpers.setIfChanged(o != null && !((String) o).isEmpty(), null, connected);
			return this.source.get();
		}
	}

	/**
	 * Maps wire paths to channel slots for one receiver model; subclasses supply the paths, the
	 * channel count and extra subscriptions.
	 */
	public abstract class Route {
		public void dispatch(final DevsonValue tree, final String key) {
			// Keys with no registered slot are ignored. An empty value list writes null. Otherwise
			// the first value is converted to the slot's current value class and set only if
			// changed, and conversion failures are dropped.
			Slot target = (Slot) callbacks.get(key);
			if (target != null) {
				final Object value = target.get();
				ArrayList values = tree.values;
				if (values.size() == 0) {
					target.update(null, null);
					return;
				}
				final Object first = values.get(0);
				try {
					ControlHelpers.setIfChanged(converter.convert(first, first.getClass(), value.getClass()), null, target);
					return;
				} catch (DevsonException ex) {
					return;
				}
			}
		}

		public abstract int getCount();

		public abstract ArrayList<Pair2> getEntries();

		/**
		 * Every entry path is subscribed under group 5000; subclasses add metering paths under
		 * group 250.
		 */
		public Bundle2 newBundle() {
			Bundle2 group = new Bundle2(codec);
			Iterator<Pair2> iterator = getEntries().iterator();
			while (iterator.hasNext()) {
				group.addTarget(5000, (String) (iterator.next()).first);
			}
			return group;
		}
	}
	/**
	 * One subscription group: its id and the paths it covers.
	 */
	public static final class BundleGroup {
		public int groupId;
		public final ArrayList<String> targets = new ArrayList<>();
	}
	/**
	 * Collects target paths by group id, keeping insertion order within each group.
	 */
	public final static class Bundle2 {
		public final OscStateParser codec;
		public final ArrayList<BundleGroup> items;

		public Bundle2(final OscStateParser codec) {
			this.items = new ArrayList();
			this.codec = codec;
		}

		/**
		 * Recursively merges to into from. A key that already holds an object in from is merged
		 * with the first object of to's value; any other key's value is put into from as the same
		 * object.
		 */
		public static void mergeInto(final DevsonObject from, final DevsonObject to) {
			for (final Map.Entry<String, DevsonValue> entry : to.getMap().entrySet()) {
				final DevsonObject object = from.getObject(entry.getKey());
				if (object != null) {
					mergeInto(object, entry.getValue().getObject(0));
				} else {
					from.getMap().put(entry.getKey(), entry.getValue());
				}
			}
		}

		/**
		 * Appends to the first group with a matching id, or creates a new group if none matches.
		 */
		public final void addTarget(final int n, final String s) {
			for (final Object next : this.items) {
				if (((BundleGroup) next).groupId == n) {
					((BundleGroup) next).targets.add(s);
					return;
				}
			}
			final BundleGroup value = new BundleGroup();
			value.targets.add(s);
			value.groupId = n;
			this.items.add(value);
		}
	}

	/**
	 * Route for a two-channel model whose meters for both channels arrive in one "mm" message.
	 */
	public final class MixRoute extends Route {
		@Override
		public final ArrayList getEntries() {
			// For each channel, a prefix is built from its one-based number and "rx"; gain and
			// battery values go through converters that also update the enabled slot.
			final WirelessDevice device = OscDevice.this.device;
			final ArrayList<Pair2> list = new ArrayList<Pair2>();
			for (int i = 1; i <= device.channels.size(); ++i) {
				final String deviceName = Strings.concatWithNumber(i, "rx");
				final WirelessChannelState channel = device.channels.get(i - 1);
				list.add(new Pair2(deviceName + "/name", channel.label));
				list.add(new Pair2(deviceName + "/audio_mute", channel.muted));
				list.add(new Pair2(deviceName + "/carrier", channel.frequency));
				list.add(new Pair2(deviceName + "/skx/gain", new SkxGainConverter(channel.gain, channel.enabled)));
				list.add(new Pair2(deviceName + "/skx/battery", new BatteryConverter(channel.level)));
			}
			return list;
		}

		// expects nine integers per receiver channel
		public static void applyStatus(final WirelessChannelState channel, final DevsonValue status) {
			final int[] ints = status.getInts();
			if (ints.length != 9) {
				return;
			}
			final int n = ints[0];
			final int n2 = ints[1];
			final int n3 = ints[2];
			final int n4 = ints[3];
			final int n5 = ints[4];
			final int n6 = ints[5];
			final int n7 = ints[6];
			final int n8 = ints[7];
			final int n9 = ints[8];
			// AF level is (n8 + 1) / 2 - 128 in integer math, e.g. n8 = 200 gives 100 - 128 = -28.
			channel.setLevelA((n8 + 1) / 2 - 128);
			// RF level is the stronger of two readings, each (x - 255) / 2, e.g. n = 215 and n3 =
			// 175 give max(-20, -40) = -20.
			channel.setLevelB(Math.max((n - 255) / 2.0f, (n3 - 255) / 2.0f));
			byte[] diversity;
			final byte[] current = diversity = channel.muteData.value;
			if (current.length != 2) {
				diversity = new byte[2];
			}
			// The fifth and sixth integers each set one flag only when equal to 1.
			diversity[0] = (byte) (n5 == 1 ? 1 : 0);
			diversity[1] = (byte) (n6 == 1 ? 1 : 0);
			channel.muteData.update(diversity, null);
		}

		@Override
		public final void dispatch(final DevsonValue message, final String s) {
			final WirelessDevice device = OscDevice.this.device;
			// "mm" must carry exactly two status arrays and the device needs at least two
			// channels; otherwise the message is dropped.
			if (s.equals("mm")) {
				if (message.values.size() != 2) {
					return;
				}
				if (device.channels.size() < 2) {
					return;
				}
				final DevsonValue value = message.getValue(0, null, DevsonValue.class);
				final DevsonValue second = message.getValue(1, null, DevsonValue.class);
				applyStatus(device.channels.get(0), value);
				applyStatus(device.channels.get(1), second);
				return;
			} else {
				super.dispatch(message, s);
			}
		}

		@Override
		public final Bundle2 newBundle() {
			final Bundle2 newBundle = super.newBundle();
			newBundle.addTarget(250, "mm");
			return newBundle;
		}

		@Override
		public final int getCount() {
			return 2;
		}
	}

	/**
	 * Route for a model with a given channel count whose meters arrive as separate per-channel
	 * paths.
	 */
	public final class ChannelRoute extends Route {
		public final int channelCount;

		@Override
		public final int getCount() {
			return this.channelCount;
		}
		@Override
		public final void dispatch(final DevsonValue message, final String s) {
			final WirelessDevice device = OscDevice.this.device;
			if (s.startsWith("m/rx")) {
				// the digit after "m/rx" is the one-based channel number
				if (s.length() <= 4) {
					return;
				}
				// Only one character is read as the channel number, e.g. "m/rx2/af" selects index
				// '2' - 49 = 1, so a digit of 0 or above the channel count is rejected.
				final int digit = s.charAt(4);
				if (digit < '1' || digit - 48 > device.channels.size()) {
					return;
				}
				final WirelessChannelState channel = device.channels.get(digit - 49);
				if (s.endsWith("/af")) {
					channel.setLevelA(message.getFloat(-120.0f, 0));
					return;
				}
				if (s.endsWith("/rssi")) {
					channel.setLevelB(message.getFloat(-120.0f, 0));
					return;
				}
				if (s.endsWith("/divi")) {
					// Antenna 1 sets the first flag, 2 sets the second, and any other value clears
					// both.
					final int antenna = message.getInt(0);
					byte[] diversity;
					final byte[] current = diversity = channel.muteData.value;
					if (current.length != 2) {
						diversity = new byte[2];
					}
					diversity[0] = (byte) ((antenna == 1) ? 1 : 0);
					diversity[1] = (byte) ((antenna == 2) ? 1 : 0);
					channel.muteData.update(diversity, null);
					return;
				}
			}
			// Non-meter keys, and "m/rx" keys with no meter suffix, fall through to the slot
			// lookup.
			super.dispatch(message, s);
		}

		@Override
		public final Bundle2 newBundle() {
			final Bundle2 newBundle = super.newBundle();
			// Adds three meter paths per channel under group 250, e.g. channelCount 2 adds six.
			for (int i = 1; i <= this.channelCount; ++i) {
				newBundle.addTarget(250, "m/rx" + i + "/rssi");
				newBundle.addTarget(250, "m/rx" + i + "/af");
				newBundle.addTarget(250, "m/rx" + i + "/divi");
			}
			return newBundle;
		}

		@Override
		public final ArrayList getEntries() {
			final ArrayList<Pair2> list = new ArrayList<Pair2>();
			final WirelessDevice device = OscDevice.this.device;
			for (int i = 1; i <= device.channels.size(); ++i) {
				final String deviceName = Strings.concatWithNumber(i, "rx");
				final WirelessChannelState channel = device.channels.get(i - 1);
				list.add(new Pair2(deviceName + "/name", channel.label));
				list.add(new Pair2(deviceName + "/mute", channel.muted));
				list.add(new Pair2(deviceName + "/gain", channel.gain));
				list.add(new Pair2(deviceName + "/frequency", channel.frequency));
				final String string = "mates/tx" + i;
				// Battery gauges use a separate "mates/tx" prefix and a GateConverter, so a gauge
				// of -1 disables the channel.
				list.add(new Pair2(string + "/battery/gauge", new GateConverter(channel.level, channel.enabled)));
			}
			return list;
		}

		public ChannelRoute(final int channelCount) {
			this.channelCount = channelCount;
		}
	}

}
