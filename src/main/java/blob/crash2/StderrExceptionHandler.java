/*
 * Prints the thread name followed by the stack trace to standard error, in the same form as the
 * JVM's default output.
 */
package blob.crash2;

import java.io.PrintStream;

public final class StderrExceptionHandler implements Thread.UncaughtExceptionHandler {

  @Override
  public void uncaughtException(final Thread thread, final Throwable throwable) {
    final PrintStream printStream = System.err;
    printStream.print("Exception in thread \"" + thread.getName() + "\" ");
    throwable.printStackTrace(printStream);
  }
}
