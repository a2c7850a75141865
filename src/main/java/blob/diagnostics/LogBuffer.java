/*
 * Records tracked events as timestamped "Error - category: message" entries in a bounded in-memory
 * list. It notifies the event bus after each entry, while the metric and session callbacks do
 * nothing.
 */
package blob.diagnostics;

import blob.events.EventBus;
import blob.tracking.Tracker;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class LogBuffer implements Tracker {
    public final EventBus handler;
    /**
     * Holds the oldest entry first: trackEvent appends at the tail and trims from the head.
     */
    public final LinkedList<LogEntry> entries = new LinkedList();

    public LogBuffer(EventBus handler) {
        this.handler = handler;
    }

    @Override
    public final void trackEvent(String category, String message) {
        // Keep at most 25 entries by dropping the oldest
        if (entries.size() >= 25) {
            // The size check above means the list holds at least 25 entries here, so removeFirst
            // has an element to take.
            try {
                entries.removeFirst();
            } catch (NoSuchElementException e) {
            }
        }
        long now = System.currentTimeMillis();
        String text = "Error - " + category + ": " + message;
        LogEntry entry = new LogEntry(text, now);
        entries.add(entry);
        // Dispatched only after the entry is added, so listeners reading entries already see it.
        handler.dispatch(4, this, this);
    }

    @Override
    public final void trackMetric(int a, int b) {
    }

    @Override
    public final void startSession() {
    }

    @Override
    public final void endSession() {
    }

    public static final class LogEntry {
        public final String message;
        public final long timestamp;

        public LogEntry(String message, long timestamp) {
            this.timestamp = timestamp;
            this.message = message;
        }
    }
}
