package blob.netheader;

/**
 * Stand-in for androidx.work's BackoffPolicy (the project's copy of WorkManager lacks it): how the
 * delay before a retry grows with each attempt.
 */
public enum BackoffMode {
    /** The delay doubles with each attempt. */
    EXPONENTIAL,
    /** The delay grows by the base delay with each attempt. */
    LINEAR
}
