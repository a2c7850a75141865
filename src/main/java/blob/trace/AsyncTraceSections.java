/*
 * Static wrappers over android.os.Trace async sections and its tracing-enabled check, taking the
 * cookie before the name.
 */
package blob.trace;

import android.os.Trace;

public final class AsyncTraceSections {
   public static void beginAsyncSection(int cookie, String name) {
      Trace.beginAsyncSection(name, cookie);
   }

   public static void endAsyncSection(int cookie, String name) {
      Trace.endAsyncSection(name, cookie);
   }

   public static boolean isTracingEnabled() {
      return Trace.isEnabled();
   }
}
