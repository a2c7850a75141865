/*
 * handleFailure takes the throwable and keeps the reason of a WorkerStoppedException on the
 * worker. Then, only when tracing is enabled and a tag exists, it ends an async trace section
 * keyed by the hash of the wrapper's id. Both paths truncate the tag through TraceCompat, and the
 * result is always Unit.
 */
package blob.f0;

import android.os.Build;
import android.os.Trace;

import blob.a3.Unit;
import blob.trace.AsyncTraceSections;
import blob.trace.TraceCompat;
import blob.l3.ErrorHandler;
import blob.runtime.LambdaBase;

// Completion callback: records the stop reason and ends the async trace section
public final class TraceEndCallback extends LambdaBase implements ErrorHandler {
    public final androidx.work.ListenableWorker workerResult;
    public final boolean enableTracing;
    public final String traceTag;
    public final WorkerWrapper workerWrapper;

    @Override
    public final Object handleFailure(Object obj) {
        Throwable throwable = (Throwable) obj;

        if (throwable instanceof WorkerStoppedException) {
            WorkerStoppedException excp = (WorkerStoppedException) throwable;
            androidx.work.ListenableWorker result = this.workerResult;
            // The reason is stored only while mStopReason still holds -256, so a reason recorded
            // earlier wins.
            result.mStopReason.compareAndSet(-256, excp.reason);
        }

        if (this.enableTracing) {
            String traceTag = this.traceTag;

            if (traceTag != null) {
                WorkerWrapper wrapper = this.workerWrapper;

                // The section cookie is the id's hashCode, so the matching begin call has to use
                // the same id for the two ends to pair.
                int traceMarker = wrapper.id.hashCode();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AsyncTraceSections.endAsyncSection(traceMarker, TraceCompat.truncateTraceName(traceTag));
                } else {
                    // Reflective fallback for older platforms
                    String truncatedName = TraceCompat.truncateTraceName(traceTag);

                    try {
                        // The Trace.asyncTraceEnd(long, String, int) method is looked up once and
                        // cached in a static field. It is invoked with a null receiver because it
                        // is static.
                        if (TraceCompat.endAsyncSectionMethod == null) {
                            TraceCompat.endAsyncSectionMethod = Trace.class.getMethod(
                                    "asyncTraceEnd", Long.TYPE, String.class, Integer.TYPE);
                        }

                        TraceCompat.endAsyncSectionMethod.invoke(
                                null,
                                TraceCompat.traceTagApp,
                                truncatedName,
                                traceMarker);
                    } catch (Exception excp) {
                        // Any reflection failure goes to handleReflectionError instead of escaping
                        // the callback.
                        TraceCompat.handleReflectionError(excp);
                    }
                }
            }
        }

        return Unit.INSTANCE;
    }

    public TraceEndCallback(androidx.work.ListenableWorker d1,
                            boolean z,
                            String str,
                            WorkerWrapper w1) {
        super(1);

        this.workerResult = d1;
        this.enableTracing = z;
        this.traceTag = str;
        this.workerWrapper = w1;
    }
}
