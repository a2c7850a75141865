/*
 * Input slot that relays every mixer event to a replaceable sink. When MidiDumpLogger.dumpEnabled
 * is set, the sink is wrapped in a MidiDumpLogger, and setActive drives that logger's dump.
 * setSink installs the target, wrapping a Device in a logger named "in-" plus tag and suffix.
 * setActive toggles the driver and then starts or stops the dump. Events that arrive while sink is
 * null are dropped.
 */
package blob.device5;

import blob.events2.MixerEventListener;
import blob.midi4.GrowableBuffer;
import blob.mididump.MidiDumpLogger;

/** Forwards all mixer events to the current sink, if any. */
public class MidiInPort extends DriverSlot<Driver> implements MixerEventListener {
	/**
	 * Either the Device set through setSink or its MidiDumpLogger wrapper; null until setSink is
	 * called with a non-null device.
	 */
	public MixerEventListener sink;

	@Override
	public final void onNameChanged(int pc, int offset) {
		if(sink != null) sink.onNameChanged(pc, offset);
	}

	@Override
	public final void onVolumeChanged(int a, int b, int c) {
		if(sink != null) sink.onVolumeChanged(a, b, c);
	}

	@Override
	public final void onInsertChanged(int a, int b, int c) {
		if(sink != null) sink.onInsertChanged(a, b, c);
	}

	@Override
	public final void onSendPanChanged(int a, int b, int c, int d) {
		if(sink != null) sink.onSendPanChanged(a, b, c, d);
	}

	@Override
	public final void onFaderChanged(int portValue, int channel, int value) {
		if(sink != null) sink.onFaderChanged(portValue, channel, value);
	}

	@Override
	public final void onMessage(GrowableBuffer buffer) {
		if(sink != null) sink.onMessage(buffer);
	}

	@Override
	public final void onCompChanged(int a, int b, int c) {
		if(sink != null) sink.onCompChanged(a, b, c);
	}

	@Override
	public final void onEqChanged(int a, int b) {
		if(sink != null) sink.onEqChanged(a, b);
	}

	@Override
	public final void onGateChanged(int a, int b, int c) {
		if(sink != null) sink.onGateChanged(a, b, c);
	}

	@Override
	public final void onPanChanged(int b0, int b1, int b2) {
		if(sink != null) sink.onPanChanged(b0, b1, b2);
	}

	@Override
	public final void onMuteChanged(int mute) {
		if(sink != null) sink.onMuteChanged(mute);
	}

	@Override
	public final void onSelect(int offset) {
		if(sink != null) sink.onSelect(offset);
	}

	@Override
	public final void onSendLevel(int a, int b, int c, int d) {
		if(sink != null) sink.onSendLevel(a, b, c, d);
	}

	@Override
	public final void onRouting(int offset, int value) {
		if(sink != null) sink.onRouting(offset, value);
	}

	@Override
	public final void onRawData(byte[] buffer, int mode) {
		if(sink != null) sink.onRawData(buffer, mode);
	}

	@SuppressWarnings("ChainOfInstanceofChecks")
	@Override
	public final synchronized void setActive(boolean active) {
		// The driver is toggled first. This method and DriverSlot.setActive both synchronize on
		// this object, so the two steps are not interleaved with another setActive call.
		super.setActive(active);

		// The cast happens only when the sink is actually a logger, so a raw Device sink is left
		// alone even if dumping is enabled.
		if(MidiDumpLogger.dumpEnabled && sink instanceof MidiDumpLogger) {
			if(active) ((MidiDumpLogger) sink).startDump();
			else ((MidiDumpLogger) sink).stopDump();
		}
	}

	public final void setSink(Device sink) {
		if(MidiDumpLogger.dumpEnabled) {
			// Any previous logger stops dumping before it is replaced, so it does not keep running
			// after it is detached.
			if(this.sink instanceof MidiDumpLogger) ((MidiDumpLogger) this.sink).stopDump();
			if(sink != null) {
				// Each call builds a new logger, so tag and suffix must be set before setSink is
				// called. The new logger does not dump until setActive(true) is called.
				this.sink = new MidiDumpLogger<>("in-"+tag+suffix, sink);
				return;
			}
		}
		// This is reached when dumping is off or the device is null; null clears the sink. The
		// assignment also shows that Device is a MixerEventListener.
		this.sink = sink;
	}
}
