package blob.device5;

import blob.mididump.MidiDumpLogger;

public abstract class MidiOutPort<T> extends DriverSlot<MidiOutput<T>> {
	/** Sends a control change message; the low four bits of command select the channel. */
	public final void sendCommand(int command, int button, int velocity) {
		// 0xffffffb0 is the sign-extended byte 0xB0, so command 3 gives 0xB3 once it is cast to a
		// byte.
		sendRaw(-0x50, 0xffffffb0+(0xf&command), button, velocity);
	}

	public abstract void sendRaw(final int a, final int b, final int c, final int d);

	public abstract void sendBytes(byte[] buffer);

	public final void setOutput(MidiOutput<T> output) {
		// The dump wrapper takes its name from the tag and suffix at the time the output is set.
		if(MidiDumpLogger.dumpEnabled) this.driver = new MidiDumpLogger<>("out-"+tag+suffix, output);
		else this.driver = output;
	}
}
