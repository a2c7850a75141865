package blob.launcher;

import android.content.Intent;

/**
 * Holds a request code, a result code and the returned Intent.
 */
public final class ActivityResult {
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public ActivityResult(int i, int i2, Intent intent) {
        this.requestCode = i;
        this.resultCode = i2;
        this.data = intent;
    }
}
