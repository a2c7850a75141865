/*
 * Base for a queued API call that records an int status code at construction. Executing,
 * completing and failing the call are left to subclasses. toStatus turns a RemoteException into a
 * Status.
 */
package blob.pending;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class PendingCall {
    public final int statusCode;

    public abstract void complete(ListenerRegistry apiExceptionMapper, boolean z);

    public abstract void execute(ApiConnection apiExceptionMapperWrapper) throws DeadObjectException;

    public abstract void setException(Exception exc);

    public abstract void setStatus(Status status);

    public PendingCall(int i) {
        this.statusCode = i;
    }

    public static Status toStatus(RemoteException remoteException) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(remoteException.getClass().getSimpleName());
        stringBuilder.append(": ");
        stringBuilder.append(remoteException.getLocalizedMessage());
        // Example: a DeadObjectException with no message becomes code 19 with text
        // "DeadObjectException: null", since StringBuilder appends a null String as "null".
        return new Status(19, stringBuilder.toString(), null, null);
    }
}
