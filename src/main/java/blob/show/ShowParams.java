package blob.show;

import blob.x322.CoreMixerSession;
import blob.dispatch2.Sink;
import blob.binding7.Slot;

/** Show-file setup values, each registered with the given sink. */
public final class ShowParams {

    /**
     * Each slot is created with a default of 0 and registered with the sink in the order the
     * fields are declared.
     */
    public final Slot<Integer> chan16;
    public final Slot<Integer> chan32;
    public final Slot<Integer> returnChannel;
    public final Slot<Integer> buses;
    public final Slot<Integer> lrmtxDca;
    public final Slot<Integer> inputs;
    public final Slot<Integer> mxSends;
    public final Slot<Integer> mxBuses;
    public final Slot<Integer> console;

    /**
     * Every slot is built from session.params and handed to the sink before the next slot is
     * created.
     */
    public ShowParams(CoreMixerSession session, Sink sink) {
        chan16 = session.params.intParam(0, "/-show/showfile/show/chan16");
        sink.add(chan16);

        chan32 = session.params.intParam(0, "/-show/showfile/show/chan32");
        sink.add(chan32);

        returnChannel = session.params.intParam(0, "/-show/showfile/show/return");
        sink.add(returnChannel);

        buses = session.params.intParam(0, "/-show/showfile/show/buses");
        sink.add(buses);

        lrmtxDca = session.params.intParam(0, "/-show/showfile/show/lrmtxdca");
        sink.add(lrmtxDca);

        inputs = session.params.intParam(0, "/-show/showfile/show/inputs");
        sink.add(inputs);

        mxSends = session.params.intParam(0, "/-show/showfile/show/mxsends");
        sink.add(mxSends);

        mxBuses = session.params.intParam(0, "/-show/showfile/show/mxbuses");
        sink.add(mxBuses);

        console = session.params.intParam(0, "/-show/showfile/show/console");
        sink.add(console);
    }
}
