package blob.parser;

import blob.bandeditor.ListenableModel;
import blob.engine.MixerEngine;
import blob.routing22.DataReceiver;

/**
 * Receiver of the engine's raw payloads (MixerEngine.createProcessor), which its connection's
 * transport casts to a DataReceiver. Subscriptions and listeners are kept by ListenableModel. The
 * layout of this engine's state and meter frames stands in no file, so receive routes no payload
 * to a value, as the transport's NoOpReceiver does before the session starts.
 */
public final class StateParser extends ListenableModel implements DataReceiver {

    public final MixerEngine engine;

    public StateParser(MixerEngine engine) {
        this.engine = engine;
    }

    /**
     * Data absent: the frame layout of this engine.
     */
    @Override
    public final void receive(byte[] data) {
    }
}
