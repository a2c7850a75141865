package androidx.work;

import blob.d4.SettingsCodec;
import blob.f0.Dimens;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for androidx.work.Configuration (Google's library is not served here): built from a
 * Builder, handed out by the application through Provider; holds the executor, clock and tracer
 * that the project's work manager reads.
 */
public final class Configuration {
    /** Runs the workers. */
    public final ExecutorService executor;
    /** The clock. */
    public final Dimens clock;
    public final SettingsCodec tracer;

    public Configuration(Builder builder) {
        this.executor = builder.executor != null ? builder.executor
                : Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
        this.clock = builder.clock != null ? builder.clock : new Dimens();
        this.tracer = builder.tracer != null ? builder.tracer : new SettingsCodec();
    }

    /** Settings left unset get the defaults. */
    public static final class Builder {
        public java.util.concurrent.ExecutorService executor;
        public blob.f0.Dimens clock;
        public blob.d4.SettingsCodec tracer;
    }

    /** Implemented by the application to configure the work manager. */
    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }
}
