/*
 * Sends metrics to one replaceable static tracker backend created at class load.
 */
package blob.tracking;

public final class TrackerDelegate
{
    public static Tracker backend = new blob.console5.ControlHelpers();

    public static void sendMetric(int metric, int value) {
        backend.trackMetric(metric, value);
    }
}
