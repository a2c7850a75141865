package androidx.work;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for androidx.work's ListenableWorker under its shrunk name {@code d}: the two fields
 * that the project's worker wrapper reads (Google's library is not served here).
 */
public abstract class d {
    /** Set once the worker has been started; a factory must never hand out a used worker. */
    public boolean d_3;
    /** Why the worker was stopped; -256 until a reason is recorded. */
    public final AtomicInteger c_3 = new AtomicInteger(-256);
}
