package blob.control;

import blob.util2.Action;

/**
 * Receives actions, channel selection, meter requests and per-address acquire and release calls.
 */
public interface ControlSink {
    void apply(Action action);

    void clear();

    void setChannel(int channel);

    void acquire(int address, int... values);

    void release(int address, int... values);

    void getMeterSpecs();

    void stop();

    void update(Action action);
}
