package blob.runtime;

import blob.a3.StateException;
import blob.text.Strings;

import java.util.Arrays;

/*
 * Helpers for equality checks and runtime errors
 */
public final class Intrinsics {

    /**
     * Two nulls are equal; otherwise first.equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /*
     * Removes stack trace elements up to and including the last one of the given class
     */
    public static void sanitizeStackTrace(RuntimeException aThis, String className) {
        StackTraceElement[] traceElements = aThis.getStackTrace();

        // Find element after last element of className
        int lastRelevant = -1;
        for (int i = 0; i < traceElements.length; i++) {
            if (className.equals(traceElements[i].getClassName())) {
                lastRelevant = i;
            }
        }

        // With no match, -1 becomes 0 and the whole trace is kept. Otherwise the trace starts
        // after the last frame of className.
        lastRelevant += 1;
        aThis.setStackTrace(Arrays.copyOfRange(traceElements, lastRelevant, traceElements.length));
    }

    public static void throwUninitializedProperty(String propertyName) {
        StateException throwable = new StateException(Strings.concat(new StringBuilder("lateinit property "), propertyName,
                " has not been initialized"));
        // Drops this class's frames so the trace starts at the caller.
        Intrinsics.sanitizeStackTrace(throwable, Intrinsics.class.getName());
        throw throwable;
    }
}
