/*
 * Lazily creates one shared logger under LOCK and builds prefixed log tags.
 */
package blob.netheader;

public abstract class WorkLogger {
    public static volatile WorkLogger.DefaultWorkLogger INSTANCE;
    public static final Object LOCK;

    static {
        LOCK = new Object();
    }

    public static WorkLogger getInstance() {
        WorkLogger.DefaultWorkLogger logger;
        // Both the creation and the read happen under LOCK, so concurrent callers all receive the
        // same instance.
        synchronized (WorkLogger.LOCK) {
            if (WorkLogger.INSTANCE == null) {
                WorkLogger.INSTANCE = new WorkLogger.DefaultWorkLogger();
            }
            logger = WorkLogger.INSTANCE;
        }
        return logger;
    }

    /**
     * Returns "WM-" plus at most the first 20 characters, so tags stay within 23 characters, the
     * limit older Android versions enforce for log tags. "InputMerger" gives "WM-InputMerger".
     */
    public static String tag(String s) {
        StringBuilder stringBuilder0 = new StringBuilder(23);
        stringBuilder0.append("WM-");
        if (s.length() >= 20) {
            stringBuilder0.append(s.substring(0, 20));
            return stringBuilder0.toString();
        }
        stringBuilder0.append(s);
        return stringBuilder0.toString();
    }

    public static final class DefaultWorkLogger extends WorkLogger {
    }

}
