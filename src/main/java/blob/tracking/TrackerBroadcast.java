/*
 * Forwards events and session ends to every registered tracker; the array starts empty, so calls
 * do nothing until trackers are assigned.
 */
package blob.tracking;

public final class TrackerBroadcast
{
    public static Tracker[] trackers = new Tracker[0];

    public static void broadcastEvent(String category, String metric) {
        for (Tracker t : trackers) {
            t.trackEvent(category, metric);
        }
    }

    public static void endAll(String reason) {
        for (Tracker tracker : trackers) {
            tracker.endSession();
        }
    }
}
