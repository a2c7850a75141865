package blob.stub2;

import blob.device5.MidiInPort;

/**
 *  Dummy input device.
 */
public final class DummyInput extends MidiInPort {
}
