/*
 * Wraps a content URI and flags in a JobInfo.TriggerContentUri.
 */
package blob.http;

import android.app.job.JobInfo;
import android.net.Uri;

public final class JobUris {
    public static JobInfo.TriggerContentUri triggerUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
