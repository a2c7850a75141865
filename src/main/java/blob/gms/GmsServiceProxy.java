/*
 * Client-side binder proxy that sends one service request to a remote broker. getService packs the
 * interface token, the callback binder and the request into a parcel. It then makes one blocking
 * transact call and turns any failure into an unchecked throw.
 */
package blob.gms;

import android.os.IBinder;
import android.os.Parcel;

public final class GmsServiceProxy implements GmsServiceBroker
{
	public final IBinder proxy;
	
	public GmsServiceProxy(IBinder proxy) { this.proxy = proxy; }

	@Override
	public final IBinder asBinder()
	{
		return this.proxy;
	}

	@Override
	public final void getService(ServiceCallback callback, ServiceRequest request)
	{
		try
		{
			Parcel in = Parcel.obtain();
			Parcel out = Parcel.obtain();
			try
			{
				// The token must match the descriptor the remote side checks, or the call is
				// rejected there.
				in.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
				in.writeStrongBinder(callback);
				// Following Android's parcel convention, a 1 marks the request argument as
				// non-null before its fields are written.
				in.writeInt(1);
				ParcelUtils.write(request, in, 0);
				proxy.transact(46, in, out, 0);
				// Rethrows here any exception the remote side wrote into the reply.
				out.readException();
			}
			finally
			{
				// Both parcels go back to the pool even when the transact or the request write
				// fails.
				out.recycle();
				in.recycle();
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions such as RemoteException without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
