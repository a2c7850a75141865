package blob.compat;

import android.app.ActivityOptions;

public final class BackgroundStartCompat {
  /**
   * Sets the pending intent background activity start mode of the options to 3.
   *
   * @return the given options
   */
  public static ActivityOptions allowBackgroundStart(ActivityOptions options) {
    return options.setPendingIntentBackgroundActivityStartMode(3);
  }

  /**
   * Works like allowBackgroundStart but takes any mode, and the returned options are discarded.
   */
  public static void setBackgroundStartMode(ActivityOptions options, int startMode) {
    options.setPendingIntentBackgroundActivityStartMode(startMode);
  }
}
