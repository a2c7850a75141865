/*
 * Runs one block of work inside an optional trace section and reports the outcome twice: first as
 * a pending value on the live data, then by completing the future. Any Throwable from the block
 * becomes a Failure state and a failed future, so run does not rethrow it.
 */
package blob.netheader;

import android.os.Trace;

import blob.d4.SettingsCodec;
import blob.functions.Block;
import blob.futures.Completer;
import blob.a3.Unit;
import blob.lifecycle2.StateLiveData;
import blob.trace.TraceCompat;

public final class TracedWorkRunnable implements Runnable {
    public final Completer future;
    public final Block input;
    public final StateLiveData callback;
    public final String workName;
    public final SettingsCodec tracer;

    public TracedWorkRunnable(SettingsCodec tracer, String workName, Block input, StateLiveData callback, Completer future) {
        this.tracer = tracer;
        this.workName = workName;
        this.input = input;
        this.callback = callback;
        this.future = future;
    }

    @Override
    public final void run() {
        String name = this.workName;
        Block task = this.input;
        StateLiveData liveData = this.callback;
        Completer completer = this.future;
        SettingsCodec tracer = this.tracer;
        // Read once, so the section is ended only if it was begun, even if tracing is switched on
        // or off while the block runs.
        boolean tracing = TraceCompat.isTracingEnabled();
        try {
            if (tracing) {
                // The name is shortened because Trace.beginSection rejects names longer than 127
                // characters.
                Trace.beginSection(TraceCompat.truncateTraceName(name));
            }
            try {
                task.invoke();
                WorkState.State.Success success = WorkState.success;
                liveData.setPendingValue(success);
                completer.set(success);
            } catch (Throwable t) {
                liveData.setPendingValue(new WorkState.State.Failure(t));
                completer.setException(t);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            if (tracing) {
                tracer.endTrace();
            }
        }
    }
}
