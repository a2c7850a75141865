/*
 * Dispatches incoming Binder calls by transaction code. Codes 1 and 3 finish a post-init handshake
 * by posting a PostInitMessage to the client's handler and then clearing the client. Code 2 is
 * read and logged only, and any other code returns false. The casts require this stub to be a
 * PostInitCallback at run time.
 */
package blob.gms;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import blob.common3.BlobUtils;
import blob.common3.InterfaceStub;

public abstract class CallbackStub extends InterfaceStub {

    public CallbackStub(String interfaceToken) {
        super(interfaceToken);
    }

    // Post-init results are handed to the client's handler as message 1.
    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1: {
                int status = data.readInt();
                IBinder service = data.readStrongBinder();
                Bundle connectionInfo = (Bundle) BlobUtils.readNullable(data, Bundle.CREATOR);
                // All fields are read before checkNoMore and before any action, matching the order
                // the sender wrote them.
                BlobUtils.checkNoMore(data);
                var callback = (PostInitCallback) this;
                // Since client is set to null after each posted message, a second call for the
                // same request reaches this check with client null.
                Checks.requireNotNull(callback.client, "onPostInitComplete can be called only once per call to getRemoteService");
                RemoteServiceClient client = callback.client;
                PostInitMessage message = new PostInitMessage(client, status, service, connectionInfo);
                Handler handler = client.handler;
                // The message has what 1, arg1 the connection id and arg2 -1, and carries the
                // status, binder and bundle.
                handler.sendMessage(handler.obtainMessage(1, callback.connectionId, -1, message));
                // Clearing the client makes each callback object deliver at most one result.
                callback.client = null;
                reply.writeNoException();
                return true;
            }
            case 2: {
                int statusCode = data.readInt();
                Bundle statusInfo = (Bundle) BlobUtils.readNullable(data, Bundle.CREATOR);
                BlobUtils.checkNoMore(data);
                // The call is acknowledged with no exception even though its data is dropped.
                Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring",
                        new Exception());
                reply.writeNoException();
                return true;
            }
            case 3: {
                int statusCode = data.readInt();
                IBinder service = data.readStrongBinder();
                ConnectionInfo connectionInfo = (ConnectionInfo) BlobUtils.readNullable(data, ConnectionInfo.CREATOR);
                BlobUtils.checkNoMore(data);
                var callback = (PostInitCallback) this;
                Checks.requireNotNull(callback.client, "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
                Checks.requireNotNull(connectionInfo);
                // Unlike code 1, code 3 stores the connection info on the client before posting.
                // The message then takes its bundle from that info.
                callback.client.connectionInfo = connectionInfo;
                Bundle bundle = connectionInfo.bundle;
                Checks.requireNotNull(
                        callback.client,
                        "onPostInitComplete can be called only once per call to getRemoteService"
                );
                RemoteServiceClient client = callback.client;
                PostInitMessage message = new PostInitMessage(client, statusCode, service, bundle);
                Handler handler = client.handler;
                handler.sendMessage(handler.obtainMessage(1, callback.connectionId, -1, message));
                callback.client = null;
                reply.writeNoException();
                return true;
            }
            default:
                // Returning false leaves unknown codes to the caller.
                return false;
        }
    }
}
