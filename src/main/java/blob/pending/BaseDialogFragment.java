/*
 * Abstract dialog base that also listens for cancel and leaves handling a click with a
 * ConnectionResult and an int to subclasses.
 */
package blob.pending;

import android.content.DialogInterface;

import blob.bytes2.ConnectionResult;

public abstract class BaseDialogFragment extends blob.format.Support implements DialogInterface.OnCancelListener {

    public abstract void onDialogClick(ConnectionResult connectionResult, int i);
}
