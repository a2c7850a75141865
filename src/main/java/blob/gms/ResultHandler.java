/*
 * Abstract result callback that turns a stored status code and extras into either no action or an
 * error report. Subclasses say whether a resolution exists and receive the resulting
 * ConnectionResult through onError.
 */
package blob.gms;

import android.app.PendingIntent;
import android.os.Bundle;

import blob.bytes2.ConnectionResult;

public abstract class ResultHandler extends ResultBase
{
	public final ResultCallback callback;
	public final int statusCode;
	public final Bundle extras;
	
	public ResultHandler
		(ResultCallback callback, int statusCode, Bundle extras)
	{
		super(callback);
		this.callback = callback;
		this.statusCode = statusCode;
		this.extras = extras;
	}

	@Override
	public final void onResult(Object result)
	{
		Boolean value = (Boolean) result;
		ResultCallback callback = this.callback;
		int statusCode = this.statusCode;
		// Status 0 does nothing when a resolution exists; otherwise it delivers 1 to the callback
		// and reports a result with code 8.
		if (statusCode == 0)
		{
			if (!hasResolution())
			{
				callback.deliver(1, null);
				onError(new ConnectionResult(8, null, null));
			}
		}
		else
		{
			callback.deliver(1, null);
			Bundle extras = this.extras;
			PendingIntent intent = null;
			if (extras != null)
			{
				// For example, status 4 with a pendingIntent extra gives ConnectionResult(4,
				// intent, null); with no extras, the intent stays null.
				intent = (PendingIntent) extras.getParcelable("pendingIntent");
			}
			onError(new ConnectionResult(statusCode, intent, null));
		}
	}

	public abstract boolean hasResolution();
	public abstract void onError(ConnectionResult result);
}
