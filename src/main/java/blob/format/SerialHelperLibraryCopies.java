package blob.format;

/*
 * Code that the shrinker had merged into SerialHelper and that nothing of the app calls: library
 * copies (Kotlin coroutine helpers, a collection appender and a protobuf byte escaper) whose job,
 * scope and byte-string types stand in no file. It stays out of the build (README).
 */

import blob.bytes.ByteSequence;
import blob.continuation.ContinuationFrame;
import blob.coroutines.ContinuationElement;
import blob.coroutines.CoroutineContext;
import blob.coroutines.EmptyContext;
import blob.dispatch.DefaultDispatcher;
import blob.functions.Transform;
import blob.functions.Function2;
import blob.items.ThemeSupport;
import blob.jobs.Contexts;
import blob.jobs.CopyableElementCheck;
import blob.jobs.DeferredJob;
import blob.jobs.DispatchedJob;
import blob.routing21.Dispatcher;
import blob.jobs.DispatcherDefaults;
import blob.jobs.FailedResult;
import blob.jobs.IncompleteState;
import blob.jobs.JobScope;
import blob.jobs.LazyDeferredJob;
import blob.jobs.StartMode;
import blob.jobs.StateBox;
import blob.jobs.UndispatchedJob;
import blob.f0.Dimens;
import blob.license.UsbNetUtilsLibraryCopies;
import blob.lifecycle.ContextChecks;
import blob.markers.SuspendMarker;
import blob.runtime.Intrinsics;
import blob.scopes.ScopedJob;
import blob.scopes.SegmentNode;
import blob.scopes.Sentinels;
import blob.scopes.ThreadContextUtils;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class SerialHelperLibraryCopies {

    public static final SegmentNode asSegment(Object obj) {
        if (obj != Sentinels.NO_VALUE) {
            return (SegmentNode) obj;
        }
        ThemeSupport.throwIllegalState("Does not contain segment");
        return null;
    }

    public static final boolean isNoValue(Object obj) {
        return obj == Sentinels.NO_VALUE;
    }

    /**
     * Bit 1 of mask replaces the context argument with EmptyContext.EMPTY and bit 2 replaces start
     * with DEFAULT; the passed values are ignored for set bits.
     */
    public static DeferredJob createDeferred$default(JobScope scope, Dispatcher coroutineContext, StartMode start, Function2 connectionStart, int mask) {
        CoroutineContext context = coroutineContext;
        if ((mask & 1) != 0) {
            context = EmptyContext.EMPTY;
        }
        if ((mask & 2) != 0) {
            start = StartMode.DEFAULT;
        }
        CoroutineContext merged = Contexts.merge(scope.scopeContext(), context, true);
        DefaultDispatcher defaultDispatcher = DispatcherDefaults.defaultDispatcher;
        // The default dispatcher is added only when the merged context is not already it and has
        // no ContinuationKey element.
        if (merged != defaultDispatcher && merged.get(ContinuationElement.ContinuationKey.KEY) == null) {
            merged = merged.plus(defaultDispatcher);
        }
        // LAZY builds a LazyDeferredJob that keeps connectionStart; every other mode builds a
        // plain DeferredJob.
        DeferredJob job = start == StartMode.LAZY ? new LazyDeferredJob(merged, connectionStart) : new DeferredJob(merged, true);
        job.start(start, job, connectionStart);
        return job;
    }

    /**
     * Runs block in the frame's context combined with element, with three paths: an identical
     * context starts in place, a changed context with the same ContinuationKey element starts in
     * place with the thread context swapped, and a changed ContinuationKey element goes through a
     * dispatched job and may suspend.
     */
    public static final Object runInContext(CoroutineContext.Element element, Function2 block, ContinuationFrame frame) {
        try {
            CoroutineContext context = frame.getContext();
            CoroutineContext newContext;
            // When the fold over element yields FALSE, a plain plus is enough; otherwise the two
            // contexts go through Contexts.merge with false.
            if (!(Boolean) element.fold(Boolean.FALSE, CopyableElementCheck.INSTANCE)) {
                newContext = context.plus(element);
            } else {
                newContext = Contexts.merge(context, element, false);
            }
            // Checked before any job is created, so nothing is started when this throws.
            ContextChecks.ensureActive(newContext);
            Object result;
            // Reference identity, not equals: only the very same context object skips the switch.
            if (newContext == context) {
                ScopedJob scoped = new ScopedJob<>(frame, newContext);
                result = Dimens.startUndispatched(scoped, scoped, block);
            } else {
                ContinuationElement.ContinuationKey key = ContinuationElement.ContinuationKey.KEY;
                // Equal ContinuationKey elements mean no thread hop is needed, so the block runs
                // undispatched.
                boolean sameInterceptor = Intrinsics.areEqual(newContext.get(key), context.get(key));
                StateBox box = null;
                if (!sameInterceptor) {
                    DispatchedJob dispatched = new DispatchedJob<>(frame, newContext);
                    UsbNetUtilsLibraryCopies.writeUsbBlock(block, dispatched, dispatched);
                    AtomicIntegerFieldUpdater updater = DispatchedJob.decisionUpdater;
                    // Claim the suspension unless the job has already completed.
                    do {
                        int decision = updater.get(dispatched);
                        if (decision != 0) {
                            if (decision == 2) {
                                result = dispatched.state();
                                // A StateBox wraps the finished state; its inner state replaces
                                // the result when present, and a FailedResult is turned back into
                                // its thrown cause.
                                if (result instanceof StateBox) {
                                    box = (StateBox) result;
                                }
                                if (box != null) {
                                    IncompleteState inner = box.state;
                                    if (inner != null) {
                                        result = inner;
                                    }
                                }
                                if (result instanceof FailedResult) {
                                    throw ((FailedResult) result).cause;
                                }
                                return result;
                            }
                            ThemeSupport.throwIllegalState("Already suspended");
                            return null;
                        }
                    } while (!updater.compareAndSet(dispatched, 0, 1));
                    return SuspendMarker.COROUTINE_SUSPENDED;
                }
                UndispatchedJob undispatched = new UndispatchedJob<>(newContext, frame);
                CoroutineContext jobContext = undispatched.context;
                // The value returned by update must be handed back to restore, and the finally
                // block restores it even when the block throws.
                Object previous = ThreadContextUtils.update(jobContext, null);
                try {
                    result = Dimens.startUndispatched(undispatched, undispatched, block);
                } finally {
                    ThreadContextUtils.restore(jobContext, previous);
                }
            }
            return result;
        } catch (Throwable undeclared$) {
            // Rethrows the caught throwable unchanged, checked ones included, with no wrapper.
            throw rethrow$(undeclared$);
        }
    }

    public static void appendValue(StringBuilder sb, Object obj, Transform transform) throws IOException {
        if (transform != null) {
            sb.append((CharSequence) transform.apply(obj));
            return;
        }
        // A null value is appended through the CharSequence overload, which appends the text
        // "null".
        if (obj == null ? true : obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
            return;
        }
        if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
            return;
        }
        sb.append((CharSequence) obj.toString());
    }

    /**
     * Escapes quote, apostrophe, backslash and the named control bytes; every other byte outside
     * 32..126 becomes three octal digits.
     */
    public static String escapeString(ByteSequence bytes) {
        StringBuilder sb = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte value = bytes.byteAt(i);
            if (value != 34) {
                if (value != 39) {
                    if (value != 92) {
                        switch (value) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                // Bytes are signed, so 128..255 arrive negative and land here; the
                                // masks after >>> keep only the low eight bits, e.g. -1 becomes
                                // \377.
                                if (value < 32 || value > 126) {
                                    sb.append('\\');
                                    sb.append((char) (((value >>> 6) & 3) + 48));
                                    sb.append((char) (((value >>> 3) & 7) + 48));
                                    sb.append((char) ((value & 7) + 48));
                                    break;
                                } else {
                                    sb.append((char) value);
                                    break;
                                }
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable leaves here as is; this never
     * returns, and the return type only lets callers write "throw rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
