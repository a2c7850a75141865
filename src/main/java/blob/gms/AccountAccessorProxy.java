/*
 * Calls a remote account accessor over Binder. It sends an empty request with the interface token
 * and reads back a nullable Account from the reply.
 */
package blob.gms;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import blob.common3.BinderProxy;
import blob.common3.BlobUtils;

public final class AccountAccessorProxy extends BinderProxy implements ServiceConnection2 {
  public AccountAccessorProxy(IBinder iBinder) {
    super(iBinder);
  }

  @Override
  public final Account getAccount() throws RemoteException {
    var _data = Parcel.obtain();
    _data.writeInterfaceToken("com.google.android.gms.common.internal.IAccountAccessor");
    var _reply = Parcel.obtain();
    try {
      this.binder.transact(2, _data, _reply, 0);
      // readException throws any exception the remote side wrote, before the result is read.
      _reply.readException();
    } catch (RuntimeException err) {
      // On a runtime failure the reply is recycled before rethrowing; the request is recycled in
      // every case by the finally block.
      _reply.recycle();
      throw err;
    } finally {
      _data.recycle();
    }

    // The reply is read only after the try, then recycled once the Account is taken from it.
    var result = (Account) BlobUtils.readNullable(_reply, Account.CREATOR);
    _reply.recycle();
    return result;
  }
}
