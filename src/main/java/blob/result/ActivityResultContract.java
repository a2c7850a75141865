/*
 * Abstract base whose subclasses decide how an IntentSenderRequest is launched with the given
 * start options.
 */
package blob.result;

import android.annotation.SuppressLint;
import blob.compat.ActivityStartOptions;

public abstract class ActivityResultContract<I> {
    public abstract void launch(@SuppressLint({"UnknownNullness"}) IntentSenderRequest intentSenderRequest, ActivityStartOptions activityStartOptions);
}
