package blob.control;

import blob.util2.Action;

/**
 * Receives actions, channel selection, meter requests and per-address setSelection (acquire) and setGroups (release) calls.
 */
public interface ControlSink {
    void apply(Action action);

    void clear();

    void setChannel(int channel);

    void setSelection(int address, int... values);

    void setGroups(int address, int... values);

    void getMeterSpecs();

    void stop();

    void update(Action action);
}
