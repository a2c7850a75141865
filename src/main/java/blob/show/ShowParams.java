/*
 * Creates nine integer parameters from the session's prefs, each under a path in the
 * /-show/showfile/show namespace. Each one is registered with the sink right after it is created.
 * All fields are final and are set only in this constructor.
 */
package blob.show;

import blob.x322.CoreMixerSession;
import blob.dispatch2.Sink;
import blob.binding7.Slot;

/** Show-file setup values, each registered with the given sink. */
public final class ShowParams {

    public final Slot<Integer> chan16;
    public final Slot<Integer> chan32;
    public final Slot<Integer> returnChannel;
    public final Slot<Integer> buses;
    public final Slot<Integer> lrmtxDca;
    public final Slot<Integer> inputs;
    public final Slot<Integer> mxSends;
    public final Slot<Integer> mxBuses;
    public final Slot<Integer> console;

    public ShowParams(CoreMixerSession session, Sink sink) {
        // Every parameter passes 0 as its first argument, so the path is the only thing that tells
        // them apart.
        chan16 = session.prefs.intParam(0, "/-show/showfile/show/chan16");
        sink.register(chan16);

        chan32 = session.prefs.intParam(0, "/-show/showfile/show/chan32");
        sink.register(chan32);

        // The field returnChannel maps to the path segment return.
        returnChannel = session.prefs.intParam(0, "/-show/showfile/show/return");
        sink.register(returnChannel);

        buses = session.prefs.intParam(0, "/-show/showfile/show/buses");
        sink.register(buses);

        lrmtxDca = session.prefs.intParam(0, "/-show/showfile/show/lrmtxdca");
        sink.register(lrmtxDca);

        inputs = session.prefs.intParam(0, "/-show/showfile/show/inputs");
        sink.register(inputs);

        mxSends = session.prefs.intParam(0, "/-show/showfile/show/mxsends");
        sink.register(mxSends);

        mxBuses = session.prefs.intParam(0, "/-show/showfile/show/mxbuses");
        sink.register(mxBuses);

        console = session.prefs.intParam(0, "/-show/showfile/show/console");
        sink.register(console);
    }
}
