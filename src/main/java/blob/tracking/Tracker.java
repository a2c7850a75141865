/*
 * Analytics sink for named events, numeric metrics and session boundaries.
 */
package blob.tracking;

public interface Tracker {
    void trackEvent(String category, String action);

    void trackMetric(int metric, int value);

    void startSession();

    void endSession();
}
