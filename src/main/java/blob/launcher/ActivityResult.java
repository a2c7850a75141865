/*
 * Holds one activity result as a fixed triple of request code, result code and returned intent,
 * stored as passed.
 */
package blob.launcher;

import android.content.Intent;

public final class ActivityResult {
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public ActivityResult(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = intent;
    }
}
