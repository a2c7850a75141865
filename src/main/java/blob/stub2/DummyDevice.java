/*
 * Item source offering exactly one DummyOutput through getItems and one DummyInput through
 * getListeners, both tagged "None" with distinct suffixes. clear and start do nothing, so the
 * device holds no state beyond those two ports.
 */
package blob.stub2;

import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.items2.ItemSource;

import java.util.Collection;
import java.util.Collections;

public final class DummyDevice implements ItemSource {

    public final DummyInput input;
    public final DummyOutput output;

    public DummyDevice() {
        DummyInput in = new DummyInput();
        in.suffix = "dummy-in";
        in.tag = "None";
        this.input = in;

        DummyOutput out = new DummyOutput();
        out.suffix = "dummy-out";
        out.tag = "None";
        this.output = out;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final Collection<MidiOutPort<?>> getItems() {
        // Collections.singletonList returns an immutable one-element list, so callers cannot add
        // or remove ports.
        return Collections.singletonList(this.output);
    }

    @Override
    public final Collection<MidiInPort> getListeners() {
        return Collections.singletonList(this.input);
    }

    @Override
    public final void start() {
    }
}
