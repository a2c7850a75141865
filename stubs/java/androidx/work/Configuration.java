package androidx.work;

/**
 * Stand-in for androidx.work.Configuration (Google's library is not served here): built from a
 * Builder, handed out by the application through Provider.
 */
public final class Configuration extends a {
    public Configuration(Builder builder) {
        super(builder.executor, builder.clock, builder.tracer);
    }

    /** Settings left unset get the defaults of {@link a}. */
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
