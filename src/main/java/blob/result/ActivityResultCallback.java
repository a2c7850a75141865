/*
 * Single-method callback that receives a result of type O; its nullness is left unstated.
 */
package blob.result;

import android.annotation.SuppressLint;

public interface ActivityResultCallback<O> {
    void onActivityResult(@SuppressLint({"UnknownNullness"}) O o);
}
