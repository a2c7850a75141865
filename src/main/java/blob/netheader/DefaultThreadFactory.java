/*
 * Creates threads named with a prefix chosen at construction and a per-factory running number.
 */
package blob.netheader;

import blob.channel11.EqDefaults;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultThreadFactory implements ThreadFactory {
    /**
     * Starts at 0 and is incremented before use, so the first thread is named like "WM.task-1". It
     * is atomic, so concurrent calls never get the same number.
     */
    public final AtomicInteger threadCount = new AtomicInteger(0);

    public final boolean useWmPrefix;

    public DefaultThreadFactory(boolean useWmPrefix) {
        this.useWmPrefix = useWmPrefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // The constructor flag picks which of the two prefixes every thread gets.
        String prefix = useWmPrefix ? "WM.task-" : "androidx.work-";
        return new Thread(runnable, EqDefaults.builderOf(prefix).append(threadCount.incrementAndGet()).toString());
    }
}
