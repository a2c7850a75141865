/*
 * Walks decoded state trees from a receiver and moves the OscDevice through its connection states.
 * Nested objects are flattened into slash paths, and each leaf increments retryCount. In state 2,
 * the device name and product identity pick a route handler, set up channel states and callbacks,
 * then send an osc/state/subscribe request and switch to state 3. In state 3, leaves go to the
 * handler, and an error with code 424 is dispatched as the value -1 for its path. buildPathTree
 * does the reverse: it nests values under a slash path.
 */
package blob.receivers;

import blob.e4.CommaSeparator;
import blob.e4.Pair2;
import blob.binding4.NullSafeDelegate;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.console5.ControlHelpers;
import blob.layer.Log2;
import blob.param.curve.TextLabel;
import blob.binding7.Slot;
import blob.mixer.ModuleFactory;
import blob.pref.ValueHolder;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.rf.WirelessChannelState;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class OscStateParser {
	/**
	 * The constructor gives this encoder a comma-separator parser, which the subscribe request is
	 * written with.
	 */
	public final Devson encoder = new Devson();

	public OscStateParser() {
		this.encoder.parser = new CommaSeparator();
	}

	public static DevsonObject buildPathTree(DevsonValue values, String path) {
		// one nested object per path segment, the last segment holds the values
		DevsonObject result = new DevsonObject();
		DevsonObject current = result;
		// For example, "osc/state/subscribe" becomes {osc:{state:{subscribe:values}}}.
		String[] parts = path.split("/");
		for (int i = 0; i < parts.length; ++i) {
			String part = parts[i];
			if (i + 1 < parts.length) {
				DevsonObject next = new DevsonObject();
				current.putObject(next, part);
				current = next;
			} else {
				current.putValues(values, part);
			}
		}
		return result;
	}

	public static void handleStateTree(DevsonObject node, String prefix, OscDevice device) {
		route:
		for (Map.Entry<String, DevsonValue> entry : node) {
			String key = entry.getKey();
			DevsonValue values = entry.getValue();

			// An entry whose first value is an object is descended into, so prefix "device/" with
			// key "identity" becomes "device/identity/".
			DevsonObject next = values.getObject(0);
			if (next != null) {
				handleStateTree(next, prefix + key + "/", device);
				continue;
			}
			String path = Log2.joinPath(prefix, key);
			// Every leaf increments the counter, including errors and leaves that are dropped
			// later.
			device.retryCount++;

			// handle osc control/error
			if (path.startsWith("osc/error")) {
				// Only code 424 in state 3 is acted on. For example, "osc/error/rx1/gain" is
				// dispatched to path "rx1/gain" with the value -1.
				if (values.getInt(0) != 424) {
					continue;
				}
				if (device.state != 3) {
					continue;
				}
				path = path.replace("osc/error/", "");
				values = new DevsonValue();
				values.addInt(-1);
				device.handler.dispatch(values, path);
				continue route;
			}

			if (device.state == 2) {
				if (path.equals("device/name")) {
					String name = values.getString(0, "");
					ControlHelpers.setIfChanged(name, null, device.device.label);
				}
				// The handler is chosen only once; product leaves that arrive while a handler is
				// set are ignored.
				if (path.equals("device/identity/product") && device.handler == null) {
					String product = values.getString(0, "");
					// The channel products match by prefix, while the EM names match the whole
					// string, ignoring case.
					if (product.startsWith("EWDX2CH") || product.equalsIgnoreCase("EWDXEM2")) {
						device.handler = device.new ChannelRoute(2);
					} else if (product.startsWith("EWDX4CH") || product.equalsIgnoreCase("EWDXEM4")) {
						device.handler = device.new ChannelRoute(4);
					} else if (product.equalsIgnoreCase("EM6000")) {
						device.handler = device.new MixRoute();
					} else {
						// For an unknown product, the handler stays null and an error state is
						// shown; the device state stays 2, so no subscription follows.
						device.handler = null;
						String info = ModuleFactory.concatStrings("Unknown model: '", product, "'");
						device.setState(new ConnectionState(ConnectionStatus.ERROR, info));
						continue;
					}
					device.device.signal.set(product, null);
					// configure channels
					int channelCount = device.handler.getCount();
					// level meter range
					TextLabel levelRange = new TextLabel(0.0F, 100.0F, 10.0F, 0);
					// out-gain range and display unit
					TextLabel gainRange = new TextLabel(-3.0F, 42.0F, 3.0F, " dB", 0, "Out-Gain", 0.0F);
					device.device.setChannelCount(channelCount);
					synchronized (device.device.channels) {
						// Active channels are skipped, and inactive ones get modes 1, 2 and so on
						// in iteration order.
						int count = 1;
						for (WirelessChannelState item : device.device.channels) {
							if (item.isActive()) {
								continue;
							}
							item.mode = count;
							item.level = NullSafeDelegate.of(ValueHolder.createNumeric(0, levelRange));
							item.lowerLimit = 10;
							item.upperLimit = 30;
							item.gain = NullSafeDelegate.of(ValueHolder.createNumeric(0.0F, gainRange));
							item.levelAValue = -100;
							item.levelBValue = -100;
							item.refreshDevice();
							count++;
						}
					}
					// The callbacks are rebuilt from the handler's entries, and entries with a
					// null slot are left out.
					device.callbacks.clear();
					for (Pair2 binding : device.handler.getEntries()) {
						if (binding.second != null) {
							device.callbacks.put((String) binding.first, (Slot<?>) binding.second);
						}
					}
				}
				// This runs on the first state-2 leaf after both a handler and a non-empty label
				// exist; setting state 3 below stops it from repeating.
				if (device.handler != null && !device.device.label.get().isEmpty()) {
					OscDevice.Bundle2 bundle = device.handler.newBundle();
					OscStateParser codec = bundle.codec;
					DevsonValue array = new DevsonValue();
					for (OscDevice.BundleGroup targetGroup : bundle.items) {
						DevsonObject group = new DevsonObject();
						for (String target : targetGroup.targets) {
							DevsonValue item = new DevsonValue();
							item.values.clear();
							// Each target gets an empty value with flags 1, and targets are merged
							// so shared path prefixes share one node.
							item.flags = 1;
							OscDevice.Bundle2.mergeInto(group, buildPathTree(item, target));
						}
						DevsonObject options = new DevsonObject();
						// Each group carries a "#" options object holding the group id as min, 0
						// as max and 30 as lifetime.
						options.putInt(targetGroup.groupId, "min");
						options.putInt(0, "max");
						options.putInt(30, "lifetime");
						group.putObject(options, "#");
						array.addValue(group);
					}
					DevsonObject request = buildPathTree(array, "osc/state/subscribe");
					String requestStr = codec.encoder.writeToString(request);
					byte[] bytes = requestStr.getBytes(StandardCharsets.US_ASCII);
					// The encoded request is kept in pollBytes and also sent at once.
					device.pollBytes = bytes;
					device.send(bytes);
					device.state = 3;
					device.setState(new ConnectionState(ConnectionStatus.CONNECTED));
					continue;
				}
			}

			// dispatch entry
			if (!(device.state == 3)) {
				continue;
			}
			device.handler.dispatch(values, path);
		}
	}
}
