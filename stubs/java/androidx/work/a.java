package androidx.work;

import blob.d4.SettingsCodec;
import blob.f0.Dimens;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for androidx.work's Configuration under its shrunk name {@code a} (Google's library is
 * not served here): the executor, clock and tracer that the project's work manager reads.
 */
public class a {
    /** Runs the workers. */
    public final ExecutorService c_3;
    /** The clock. */
    public final Dimens d;
    public final SettingsCodec tracer;

    public a(ExecutorService executor, Dimens clock, SettingsCodec tracer) {
        this.c_3 = executor != null ? executor
                : Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
        this.d = clock != null ? clock : new Dimens();
        this.tracer = tracer != null ? tracer : new SettingsCodec();
    }
}
