/*
 * Calls Throwable.addSuppressed through reflection, using a Method that the nested holder class
 * looks up once when it initializes. addSuppressed reads that cached Method on each call and does
 * nothing when the lookup found no match. Any failure of the invocation is rethrown unchecked.
 */
package blob.compat3;

import blob.runtime.h;

import java.lang.reflect.Method;

public class SuppressionHelper {
    
    public void addSuppressed(Throwable target, Throwable suppressed) {
        try {
            Method method = SuppressedMethod.addSuppressedMethod;
            if (method != null) {
                method.invoke(target, suppressed);
            }
        } catch (Throwable error) {
            // Everything invoke throws is rethrown as caught, not unwrapped, including the
            // InvocationTargetException that wraps whatever addSuppressed itself threw.
            throw sneakyThrow(error);
        }
    }

    // Rethrows the reflection's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    public static final class SuppressedMethod {
        public static final Method addSuppressedMethod;
        static {
            // Only public methods are scanned, since getMethods returns public members alone.
            Method[] methods = Throwable.class.getMethods();
            int length = methods.length;
            int index = 0;
            Method found;
            while (true) {
                if (index < length) {
                    found = methods[index];
                    if (h.a(found.getName(), "addSuppressed")) {
                        Class[] params = found.getParameterTypes();
                        if (params.length == 1 && h.a((Object)params[0], Throwable.class)) {
                            // Leaves the loop with found holding the first method whose name and
                            // single parameter type pass the h.a checks.
                            break;
                        }
                    }
                    ++index;
                    continue;
                }
                // Reached once the index runs past the array, so no match leaves the cached Method
                // null.
                found = null;
                break;
            }
            addSuppressedMethod = found;
            // Searches for getSuppressed as well; the result is not kept.
            int n = methods.length;
            int i = 0;
            while (i < n && !h.a(methods[i].getName(), "getSuppressed")) {
                ++i;
            }
        }
    }
}
