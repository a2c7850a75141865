/*
 * Holds a flag constant and an interval; loading the class registers a log tag.
 */
package blob.f0;

import blob.netheader.WorkLogger;

public final class WorkConstants {
    public static final int FLAG_NONE = 0x0;
    public static final long UNFINISHED_CHECK_INTERVAL_MILLIS = 3600000L; //1 hour

    static {
        WorkLogger.tag("UnfinishedWorkListener");
    }
}
