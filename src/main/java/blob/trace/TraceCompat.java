/*
 * Checks whether app tracing is on: directly on Android Q and later, and through reflection on
 * older releases. The reflected tag value and Method are looked up once and then cached in static
 * fields. Reflection failures go through handleReflectionError.
 */
package blob.trace;

import android.os.Build;
import android.os.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import blob.mixer.ModuleFactory;

public final class TraceCompat {
   public static long traceTagApp;
   public static Method isTagEnabledMethod;
   public static Method beginAsyncSectionMethod;
   public static Method endAsyncSectionMethod;

   public static void handleReflectionError(Exception exception) {
      // Only invocation failures are rethrown: runtime causes directly and other causes through
      // ModuleFactory.rethrow. Other exceptions are dropped, so isTracingEnabled returns false.
      if (exception instanceof InvocationTargetException) {
         Throwable cause = exception.getCause();
         if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
         }
         ModuleFactory.rethrow(cause);
      }
   }

   public static boolean isTracingEnabled() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         return AsyncTraceSections.isTracingEnabled();
      }
      // Older releases only expose the tag check through reflection.
      try {
         if (isTagEnabledMethod == null) {
            traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }
         return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
      } catch (Exception e) {
         handleReflectionError(e);
         return false;
      }
   }

   public static String truncateTraceName(String name) {
      // Names over 127 characters keep their first 127; a 200-character name becomes 127.
      return name.length() <= 127 ? name : name.substring(0, 127);
   }
}
