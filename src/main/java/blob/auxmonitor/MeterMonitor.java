/*
 * Keeps meter levels for the aux channel of the given module. Through the device, it asks for two
 * meter streams and decodes their packets into levels on the channel sends. setSelection sends the
 * two subscription requests over TCP. refreshCounts then decodes each packet, which MonitorSession
 * has already wrapped into counter. The first short of a packet is compared with the cached sum of
 * channel counts. If they differ, the slot list and the sum are rebuilt and the packet's levels
 * are dropped. If they match, one or more shorts are read per channel. Source and bus streams each
 * keep their own ChannelCounts.
 */
package blob.auxmonitor;

import blob.auxbus.AuxModule;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.handlers.ConsoleSettingsFactory;
import blob.bandeditor.ListenableModel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.net3.TcpTransport;
import blob.net3.UdpTransport;
import blob.netping.PingClient;
import blob.binding7.Slot;
import blob.osc2.OscMessageBuilder;
import blob.requests.RequestFactory;
import blob.send.ChannelSend;

import java.util.ArrayList;
import java.util.List;

public final class MeterMonitor extends ListenableModel {
	public final Int24Buffer counter;
	public final ChannelCounts fastCounts;
	public final ChannelCounts slowCounts;
	public final AuxModule config;
	public final PingClient device;

	public MeterMonitor(AuxModule config, PingClient device) {
		this.counter = new Int24Buffer(0);
		this.fastCounts = new ChannelCounts();
		this.slowCounts = new ChannelCounts();
		this.config = config;
		this.device = device;
	}

	/**
	 * A group change sends nothing. Only setSelection subscribes.
	 */
	@Override
	public final void setGroups(int group, int... indices) {
	}

	@Override
	public final void setSelection(int group, int... indices) {
		// Nothing is sent unless the lock grants request 1. Each granted call sends both
		// subscriptions again, source meters first and then meters.
		if(((RequestFactory) this.lock).acquire(1)) {
			AuxModule config = this.config;
			AuxPath auxKey = config.auxKey;
			String sourceMetersPath = ConsoleSettingsFactory.appendAndBuild(new StringBuilder("/connect/monitor-aux/"), auxKey.channel, "/source-meters");
			PingClient device = this.device;
			UdpTransport sender = device.sender;
			TcpTransport link = device.socket;
			// Pairs the sender's local UDP port with the path. The request itself goes over the
			// TCP link, framed with a 4-byte big-endian length.
			byte[] sourceMessage = OscMessageBuilder.encodeTwoInts(sender.getLocalPort(), sourceMetersPath);
			byte[] sourceFrame = new byte[sourceMessage.length + 4];
			ReadWriteBuffer.BIG.writeIntAt(sourceFrame, 0, sourceMessage.length);
			System.arraycopy(sourceMessage, 0, sourceFrame, 4, sourceMessage.length);
			link.send(sourceFrame);
			AuxPath metersKey = config.auxKey;
			String metersPath = ConsoleSettingsFactory.appendAndBuild(new StringBuilder("/connect/monitor-aux/"), metersKey.channel, "/meters");
			byte[] metersMessage = OscMessageBuilder.encodeTwoInts(device.sender.getLocalPort(), metersPath);
			byte[] metersFrame = new byte[metersMessage.length + 4];
			ReadWriteBuffer.BIG.writeIntAt(metersFrame, 0, metersMessage.length);
			System.arraycopy(metersMessage, 0, metersFrame, 4, metersMessage.length);
			link.send(metersFrame);
		}
	}

	public final void refreshCounts(Bus bus, ChannelCounts counts) {
		Int24Buffer counter = this.counter;
		// This reads the header short. For example, channels whose cc slots hold 1, 2 and 1 sum to
		// 4, so a packet starting with 4 is decoded as levels.
		int total = ReadWriteBuffer.BIG.readShort(counter);
		int known = counts.total;
		ArrayList levels = counts.levels;
		int i = 0;
		MixerBase mixer = this.config;
		if(total != known) {
			// Layout changed: collect the channel counts again.
			levels.clear();
			for(ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(bus, mixer.channels)) {
				Slot slot = module.settings.bindByName("cc");
				levels.add(slot);
				i += ((Integer) slot.get()).intValue();
			}

			// The new sum is cached. The next packet whose header matches it is decoded.
			counts.total = i;
			return;
		}

		for(; i < bus.count; i++) {
			ProcessorModule module = mixer.channels[bus.offset + i];
			int channelCount = (Integer) ((Slot) levels.get(i)).get();
			ChannelSend inputBus = module.inputBus;
			// The raw shorts are tenths: 123 becomes 12.3 and -600 becomes -60.0. The short is
			// read even when inputBus is null, which keeps the read position in step.
			float level = ReadWriteBuffer.BIG.readShort(counter) / 10.0F;
			if(inputBus != null) {
				inputBus.setLevel(level);
			}

			// A count of 2 reads a second short for sendBus, while a count of 1 reads only one. In
			// the 1, 2, 1 example this consumes 1 + 2 + 1 = 4 shorts.
			if(channelCount == 2) {
				ChannelSend sendBus = module.sendBus;
				float sendLevel = ReadWriteBuffer.BIG.readShort(counter) / 10.0F;
				if(sendBus != null) {
					sendBus.setLevel(sendLevel);
				}
			}
			else if(channelCount > 2) {
				// skipRead takes bytes. A count of 5 skips 4 shorts, which is 8 bytes.
				channelCount -= 1;
				counter.skipRead(channelCount * 2);
			}
		}
	}

	/**
	 * Cache for one meter stream. total is the sum of the cc values, and levels holds one cc slot
	 * per channel in scan order. A total of 0 is the starting state.
	 */
	public static final class ChannelCounts {
		public int total;
		public final ArrayList levels = new ArrayList<>();
	}
}
