package blob.stub2;

import blob.device5.MidiOutPort;

/**
 *  Dummy output device that sends nothing.
 */
public final class DummyOutput extends MidiOutPort<Object> {
    @Override
    public final boolean isSimulated() {
        // Reports the port as simulated; the send methods discard their data.
        return true;
    }

    @Override
    public final void sendRaw(int i, int i1, int i2, int i3) {
        // no-op
    }

    @Override
    public final void sendBytes(byte[] data) {
        // no-op
    }
}
