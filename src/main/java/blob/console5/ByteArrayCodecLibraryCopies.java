package blob.console5;

/*
 * Code that the shrinker had merged into ByteArrayCodec and that nothing of the app calls: library
 * copies (Kotlin coroutine helpers and a JSON reader string slice) whose continuation, cancel-state
 * and reader types stand in no file. It stays out of the build (README).
 */

import blob.cancel.CancelState;
import blob.cancel.CompletedState;
import blob.cancel.Sentinel;
import blob.continuation.Continuation;
import blob.continuation.PacketSink;
import blob.coroutines.CoroutineContext;
import blob.coroutines.EmptyContext;
import blob.coroutines.Restorable;
import blob.errors.Errors;
import blob.f0.MainHandler;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.reader.ByteReader;
import blob.resume.ContextSupport;
import blob.resume.ResumableState;
import blob.resume.Undecided;
import blob.scope.ScopedCoroutine;
import blob.surface.PaflFactory;
import blob.runtime.FunctionTypeCheck;
import blob.functions.Function2;
import blob.e3.ValidatingAdapter;
import blob.e3.ValidatingNode;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

final class ByteArrayCodecLibraryCopies {
    /**
     * Runs the block with ctx installed for this thread. The finally block restores the previous
     * context even when the block throws.
     */
    public static final Object executeSuspend(CoroutineContext ctx, Object receiver, Object threadState, Function2 suspendingBlock, Continuation completion) {
        Object oldCtx = ContextSupport.updateContext(ctx, threadState);
        Object usResult;
        try {
            Restorable safeCont = new ScopedCoroutine<>(ctx, completion);
            // On this branch the block gets a wrapping continuation: ValidatingAdapter for an
            // empty context, ValidatingNode otherwise. On the other branch it gets safeCont
            // itself.
            if (!PaflFactory.isNotNull(suspendingBlock)) {
                suspendingBlock.getClass();
                CoroutineContext context = safeCont.captureContext();
                PacketSink handler;
                if (context == EmptyContext.EMPTY) {
                    handler = new ValidatingAdapter(safeCont);
                    if (safeCont.captureContext() != EmptyContext.EMPTY) {
                        Errors.illegalState("Coroutines with restricted suspension must have EmptyCoroutineContext");
                        throw null;
                    }
                } else {
                    handler = new ValidatingNode(safeCont, context);
                }
                // The block must take two arguments, the receiver and the continuation.
                FunctionTypeCheck.checkArity(2, suspendingBlock);
                usResult = suspendingBlock.invoke(receiver, handler);
            } else {
                FunctionTypeCheck.checkArity(2, suspendingBlock);
                usResult = suspendingBlock.invoke(receiver, safeCont);
            }
        } finally {
            ContextSupport.restoreContext(ctx, oldCtx);
        }
        return usResult;
    }

    // Takes over a reusable state held by the continuation, or creates a fresh one
    public static final CancelState claimContinuation(Restorable cont) {
        // A continuation that is not a ResumableState always gets a new CancelState built with 1.
        if (!(cont instanceof ResumableState)) {
            return new CancelState<>(1, cont);
        }
        ResumableState resumableState = (ResumableState) cont;
        AtomicReferenceFieldUpdater updater = ResumableState.updater;
        CancelState claimed = null;
        CancelState cleanup;
        outer:
        while (true) {
            Object oldResumeState = updater.get(resumableState);
            MainHandler claimedMarker = Undecided.VALUE;
            if (oldResumeState == null) {
                updater.set(resumableState, claimedMarker);
                cleanup = null;
                break;
            }
            if (oldResumeState instanceof CancelState) {
                do {
                    if (updater.compareAndSet(resumableState, oldResumeState, claimedMarker)) {
                        cleanup = (CancelState) oldResumeState;
                        break outer;
                    }
                } while (updater.get(resumableState) == oldResumeState);
                continue;
            }
            // The marker or a Throwable is read again until it changes. Any other value is
            // reported through failWithContext.
            if (oldResumeState != claimedMarker && !(oldResumeState instanceof Throwable)) {
                ThemeSupport.throwWithValue(oldResumeState, "Inconsistent state ");
                return null;
            }
        }

        if (cleanup != null) {
            AtomicReferenceFieldUpdater stateUpdater = CancelState.stateUpdater;
            Object state = stateUpdater.get(cleanup);
            // A completed state with a cause can not be reused
            if (state instanceof CompletedState && ((CompletedState) state).cause != null) {
                cleanup.detach();
            } else {
                // The reused state is reset so it carries nothing from its previous use.
                CancelState.counter.set(cleanup, 536870911);
                stateUpdater.set(cleanup, Sentinel.EMPTY);
                claimed = cleanup;
            }
            if (claimed != null) {
                return claimed;
            }
        }
        // Reached when the slot was empty or the held state was detached. The new state is built
        // with 2.
        return new CancelState<>(2, cont);
    }

    /**
     * Reads bytes from start up to end, exclusive, as a string, then calls nextByte on the reader.
     */
    public static String readBytes(ByteReader reader, int start, int end) {
        reader.position = start;
        // An end below start throws NegativeArraySizeException.
        byte[] buf = new byte[end - start];
        byte[] buffer = (byte[]) reader.data;
        int len = buf.length;
        int offset = 0;
        // start + len must be below the data length, so the range must end before the last byte.
        // Otherwise an error is reported and null returned.
        if (!(start + len >= buffer.length)) {
            for (int i = 0; i < len; i++) {
                buf[i] = buffer[reader.position++];
            }
            offset = len;
        }

        if (offset == len) {
            reader.nextByte();
            // Decodes with the platform default charset.
            return new String(buf);
        }

        Log2.reportError("Could not read all data");
        return null;
    }
}
