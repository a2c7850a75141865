/*
 * Sends a fixed request listing channel positions to the device on a timer. The constructor calls
 * buildStrips to lay strips over the profile's buses, then encodes one type-6 packet with every
 * strip position as a big-endian short. fire() resends those same bytes each time the worker runs.
 * getMeterSpecs starts the worker outright, while setSelection and setGroups start or stop it only
 * for id 1, and only when the lock's acquire or release returns true. writePair maps incoming
 * values back onto channel buses.
 */
package blob.display;

import blob.bytes.ReadWriteBuffer;
import blob.mixer20.Bus;
import blob.link.DeviceSession;
import blob.link.Packet;
import blob.console7.MixerSession;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.dax.DaxProfile;
import blob.timing.Tickable;
import blob.requests.RequestFactory;
import blob.scheduler.ScheduledWorker;
import java.util.ArrayList;

public class StripRenderer extends ListenableModel implements Tickable {



	public final ScheduledWorker renderTarget = new ScheduledWorker(150);

	public final DeviceSession output;

	public final ArrayList strips;

	/**
	 * Built once in the constructor, so strips changed later are not reflected in what fire()
	 * sends.
	 */
	public final byte[] data;



	public StripRenderer(MixerSession session, DeviceSession device) {
		this.strips = new ArrayList();
		this.output = device;
		this.renderTarget.callback = this;
		// For a subclass this runs before the subclass's own fields are set, so an override must
		// not read them.
		this.buildStrips(session);
		int j = 0;
		for (int i = 0; i < this.strips.size(); i++) {
			Strip strip = (Strip) this.strips.get(i);
			j += strip.end - strip.start;
		}

		// Two bytes per position, so 20 positions give a 40-byte body.
		Packet packet = new Packet(j * 2);
		packet.type = 6;
		for (int k = 0; k < this.strips.size(); k++) {
			Strip strip = (Strip) this.strips.get(k);
			int l = strip.end - strip.start;
			for (int i1 = 0; i1 < l; i1++) {
				ReadWriteBuffer.BigEndian.writeShort(packet.buffer, i1 + strip.start);
			}

		}

		this.data = packet.encode();
		return;
	}

	/**
	 * Example: 16 inputs and 4 FX returns give strip 2 to 10 and pair 10 to 14. Then i = 26
	 * and k = 38, and the single strip starts at 38. Positions 14 to 37 are never requested.
	 */
	public void buildStrips(MixerSession session) {
		StripToken token = new StripToken();
		Strip inputStrip = new Strip(((DaxProfile) session.model).inputBus, 2, token, session);
		Strip fxReturnStrip = new PairStrip(((DaxProfile) session.model).fxReturnBus, inputStrip.end, token, session);
		int i = (fxReturnStrip.end + ((DaxProfile) session.model).inputBus.count / 2)
			+ ((DaxProfile) session.model).fxReturnBus.count;
		int k = (i + ((DaxProfile) session.model).inputBus.count / 2) + ((DaxProfile) session.model).fxReturnBus.count;
		Strip auxStrip = new SingleStrip(((DaxProfile) session.model).auxBus, k, token, session);
		// The mix and main strips follow on from the single strip's end, so these three must be
		// built in this order.
		Strip mixStrip = new Strip(((DaxProfile) session.model).mixBus, auxStrip.end, token, session);
		Strip mainStrip = new Strip(((DaxProfile) session.model).mainBus, mixStrip.end, token, session);
		// The order of these adds is the order the positions appear in the packet.
		this.strips.add(inputStrip);
		this.strips.add(fxReturnStrip);
		this.strips.add(auxStrip);
		this.strips.add(mixStrip);
		this.strips.add(mainStrip);
		return;
	}

	@Override
	public final void getMeterSpecs() {
		this.renderTarget.start();
	}

	@Override
	public final void setSelection(int i, int... values) {
		// acquire runs for every id, even when i is not 1, because it is evaluated first.
		if (((RequestFactory) this.lock).acquire(i) && i == 1) {
			this.renderTarget.start();
		}
	}

	@Override
	public final void setGroups(int i, int... values) {
		if (((RequestFactory) this.lock).release(i) && i == 1) {
			this.renderTarget.stop();
		}
	}

	@Override
	public final void fire() {
		byte[] bytes = this.data;
		this.output.socket.send(bytes);
	}



	/**
	 * Covers positions start to end - 1. By default each position stands for two adjacent
	 * channels, so the width is half the bus count, rounded down.
	 */
	public class Strip {

		public final Bus bus;

		public final int start;

		public final int end;

		public final StripToken token;

		public final MixerSession session;



		public Strip(Bus bus, int i, StripToken token, MixerSession session) {
			this(bus, i, token, session, bus.count / 2);
		}

		public Strip(Bus bus, int i, StripToken token, MixerSession session, int i1) {
			this.bus = bus;
			this.start = i;
			this.token = token;
			this.session = session;
			this.end = i + i1;
		}

		/**
		 * Example: start 2 and i 5 give k = 6, so firstValue goes to channel bus.offset + 6 and
		 * secondValue to bus.offset + 7. The parameter order is the reverse of the channel order.
		 */
		public void writePair(byte secondValue, byte firstValue, int i) {
			int k = (i - this.start) * 2;
			ProcessorModule first = this.session.channels[this.bus.offset + k];
			ProcessorModule second = this.session.channels[this.bus.offset + k + 1];
			first.inputBus.setValue(firstValue);
			second.inputBus.setValue(secondValue);
		}
	}


	public static final class StripToken {
	}



	/**
	 * One position per channel; both values land on the same channel, the first on its input bus
	 * and the second on its send bus.
	 */
	public final class PairStrip extends Strip {

		public PairStrip(Bus bus, int i, StripToken token, MixerSession session) {
			super(bus, i, token, session, bus.count);
		}

		@Override
		public final void writePair(byte secondValue, byte firstValue, int i) {
			int k = (i - this.start);
			ProcessorModule module = this.session.channels[this.bus.offset + k];
			module.inputBus.setValue(firstValue);
			module.sendBus.setValue(secondValue);
		}
	}


	/**
	 * One position per channel; only firstValue is stored, and secondValue is dropped.
	 */
	public final class SingleStrip extends Strip {

		public SingleStrip(Bus bus, int i, StripToken token, MixerSession session) {
			super(bus, i, token, session, bus.count);
		}

		@Override
		public final void writePair(byte secondValue, byte firstValue, int i) {
			int k = (i - this.start);
			ProcessorModule module = this.session.channels[this.bus.offset + k];
			module.inputBus.setValue(firstValue);
		}
	}


}
