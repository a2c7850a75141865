package blob.compat;

import android.app.ActivityOptions;

/** Options for starting activities. */
public class ActivityStartOptions {
  /** Wraps platform activity options. */
  public static final class ActivityStartOptionsImpl extends ActivityStartOptions {
    /**
     * Assigned once in the constructor, and the reference is stored without copying.
     */
    public final ActivityOptions activityOptions;

    public ActivityStartOptionsImpl(ActivityOptions activityOptions) {
      this.activityOptions = activityOptions;
    }
  }
}
