package blob.netheader;

/**
 * Stand-in for androidx.work's ExistingWorkPolicy (the project's copy of WorkManager lacks it):
 * what enqueueing does when the work already exists.
 */
public enum ExistingPolicy {
    /** Existing work is kept, and the new work is dropped. */
    KEEP
}
