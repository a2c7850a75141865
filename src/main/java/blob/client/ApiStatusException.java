package blob.client;

import com.google.android.gms.common.api.Status;

/**
 * A failed API call, carrying the status it failed with.
 */
public class ApiStatusException extends Exception
{
	public final Status status;

	public ApiStatusException(Status status)
	{
		super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
		this.status = status;
	}
}
