/*
 * Drives one single-channel wireless receiver over a line-based ASCII UDP protocol, mapping
 * keyword replies onto the device's first channel state. The constructor sets the device's signal
 * and channel count and gives inactive channels default levels and slots. fire runs per tick: in
 * state 2 it keeps querying, and in state 3 it watches for silence and periodically renews the
 * push request. onReceive handles replies and moves the connection from state 2 to state 3.
 */
package blob.receivers;

import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.UdpConnection;
import blob.console5.ControlHelpers;
import blob.binding4.NullSafeDelegate;
import blob.net3.PacketRouter;
import blob.param.curve.TextLabel;
import blob.util2.StringUtils;
import blob.layer.Log2;
import blob.pref.ValueHolder;
import blob.rf.WirelessChannelState;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class EwDevice extends UdpConnection {
	/**
	 * Base added to the scaled RF reading: -(90 + 10·log10 50) ≈ -106.99.
	 */
	public static final float rfOffset = (float) -(90.0 + 10.0 * Math.log10(50.0));
	/**
	 * Counts fire calls in state 3; reset to 0 after it reaches 15 and the push is renewed.
	 */
	public int tickCount;
	public final String pushCommand;
	public EwDevice(final WirelessDevice device, final WirelessDiscovery discovery, final PacketRouter sink) {
		super(device, discovery, sink);
		pushCommand = "Push 20 200 3";
		
		device.signal.update("ew-G4", null);
		device.setChannelCount(1);
		final TextLabel programs = new TextLabel(0.0f, 100.0f, 10.0f, 0);
		
		synchronized (device.channels) {
			int n = 1;
			for (final WirelessChannelState state : device.channels) {
				// Only channels that are not yet active get defaults, and n numbers the touched
				// channels from 1 in list order.
				if (!state.isActive()) {
					state.mode = n;
					state.levelAValue = -100.0f;
					state.levelBValue = -61.0f;
					state.balance = -48.0f;
					state.level = NullSafeDelegate.of(ValueHolder.createNumeric(0, programs));
					state.lowerLimit = 10;
					state.upperLimit = 30;
					state.gain = ValueHolder.createNumeric(0.0f, new TextLabel(-24.0f, 24.0f, 3.0f, " dB", 0, "Out-Gain", 0.0f));
					state.refreshDevice();
					++n;
				}
			}
		}
	}

	@Override
	public final void onReceive(byte[] buffer, final int bytesRead, final InetAddress receivedOn, final int receivedAt) {
		// One datagram may hold several replies separated by carriage returns; each is split on
		// single spaces into a keyword and arguments.
		for (final String s : new String(buffer, 0, bytesRead, StandardCharsets.US_ASCII).split("\r")) {
			final String[] parts = s.split(" ");
			// Lines of one word are ignored; any longer line bumps retryCount, which fire reads as
			// a sign of life.
			if (parts.length >= 2) {
				++retryCount;
				
				final WirelessChannelState channel = device.channels.get(0);
				final String trim = parts[0];
				
				if (trim.equalsIgnoreCase("Frequency")) {
					ControlHelpers.setIfChanged((float) Integer.parseInt(parts[1]), null, channel.frequency);
				} else if (trim.equalsIgnoreCase("Name")) {
					// Names may contain spaces, so every word after the keyword is rejoined, e.g.
					// "Name Lead Vox" gives "Lead Vox".
					final String name = StringUtils.join(" ", Arrays.asList(parts).subList(1, parts.length));
					ControlHelpers.setIfChanged(name, null, device.label);
					ControlHelpers.setIfChanged(name, null, channel.label);
				} else if (trim.equalsIgnoreCase("Mute")) {
					ControlHelpers.setIfChanged("1".equals(parts[1]), null, channel.muted);
					// In state 2, the first Mute reply completes the handshake: it sends the push
					// request and moves to state 3, reported as CONNECTED.
					if (state == 2) {
						sendCommand(pushCommand);
						state = 3;
						setState(new ConnectionState(ConnectionStatus.CONNECTED));
					}
				} else if (trim.equalsIgnoreCase("AF")) {
					// Takes the trailing integer minus 100, halved; e.g. 60 gives (60 - 100) * 0.5
					// = -20.
					channel.setLevelA((StringUtils.parseTrailingInt(parts[1]) - 100) * 0.5f);
				} else if (trim.equalsIgnoreCase("AfOut")) {
					try {
						// A non-numeric value is ignored and leaves the gain slot unchanged.
						ControlHelpers.setIfChanged((float) Integer.parseInt(parts[1]), null, channel.gain);
					} catch (NumberFormatException ex) {}
				} else if (trim.equalsIgnoreCase("RF")) {
					// rfOffset plus 0.4 per step; e.g. 50 gives -106.99 + 20 = -86.99.
					channel.setLevelB(EwDevice.rfOffset + StringUtils.parseTrailingInt(parts[1]) * 0.4f);
					byte[] diversity;
					final byte[] current = diversity = channel.muteData.value;
					// Reuses the current array when it already has two bytes; otherwise a new one
					// is allocated so both flags fit.
					if (current.length != 2) {
						diversity = new byte[2];
					}
					if (parts.length >= 4) {
						// A fourth word of "0" clears both flags. Otherwise a third word of "1"
						// sets the first flag, and anything else sets the second.
						if (parts[3].equals("0")) {
							diversity[0] = 0;
							diversity[1] = 0;
						} else {
							diversity[0] = (byte) (parts[2].equals("1") ? 1 : 0);
							diversity[1] = (byte) (parts[2].equals("1") ? 0 : 1);
						}
						channel.muteData.update(diversity, null);
					}
				} else if (trim.equalsIgnoreCase("Bat")) {
					final int trailingInt = StringUtils.parseTrailingInt(parts[1]);
					// A negative reading marks the channel disabled and is stored as 0.
					ControlHelpers.setIfChanged(trailingInt >= 0, null, channel.enabled);
					ControlHelpers.setIfChanged(Math.max(0, trailingInt), null, channel.level);
				} else if (trim.charAt(0) >= '0' && trim.charAt(0) <= '9' && StringUtils.parseTrailingInt(trim) > 0) {
					this.setState(new ConnectionState(ConnectionStatus.ERROR, s));
				}
			}
		}
	}

	public final void sendCommand(final String s) {
		 // Adds the terminating carriage return, so several queries can be packed into one call by
		 // separating them with "\r".
		 send(Log2.concat(s, "\r").getBytes(StandardCharsets.US_ASCII));
	
	}

	
	@Override
	public final void fire() {
		super.fire();
		// Until the handshake finishes, the same four queries are re-sent on every tick.
		if (state == 2) {
			sendCommand("Frequency\rName\rMute\rAfOut");
		}
		else if (state == 3) {
			// On every fourth tick, zero replies since the last check means a timeout; otherwise
			// the counter restarts for the next window.
			if (tickCount % 4 == 0) {
				if (retryCount == 0) {
					this.onTimeout();
					return;
				}
				retryCount = 0;
			}
			// Every 15 ticks the push request and queries are renewed; tickCount then counts up
			// again from 1 after the increment below.
			if (tickCount == 15) {
				sendCommand(pushCommand);
				sendCommand("Frequency\rName\rMute\rAfOut");
				tickCount = 0;
			}
			++tickCount;
		}
	}
}
