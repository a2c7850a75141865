/*
 * Immutable request holding a config, two flags, two optional int arrays and a priority.
 * writeToParcel writes them as numbered fields 1 to 6 inside one outer section, and the CREATOR
 * handles reading them back.
 */
package blob.gms;

import android.os.Parcel;
import android.os.Parcelable;

import blob.parcel.ParcelWriter;
import blob.parcelable.ParcelableBase;

/**
 * Parcelable version of a request.
 */
public final class ParcelableRequest extends ParcelableBase
{
	public final RequestConfig config;
	public final boolean enabledFlag;
	public final boolean secureFlag;
	public final int[] allowedIds;
	public final int priority;
	public final int[] extraIds;

	public ParcelableRequest
		(RequestConfig config, boolean enabledFlag, boolean secureFlag
		, int[] allowedIds, int priority, int[] extraIds)
	{
		this.config = config;
		this.enabledFlag = enabledFlag;
		this.secureFlag = secureFlag;
		this.allowedIds = allowedIds;
		this.priority = priority;
		this.extraIds = extraIds;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// Opens the outer section; the returned start is needed by the last finishHeader call to
		// close it.
		int header = ParcelWriter.writeHeader(dest, 20293);
		ParcelWriter.writeParcelable(dest, 1, this.config, flags);
		// Field 2 is tagged with a 4-byte payload, then the boolean goes out as 1 or 0.
		ParcelWriter.writeIntPair(dest, 2, 4);
		dest.writeInt(this.enabledFlag ? 1 : 0);
		ParcelWriter.writeIntPair(dest, 3, 4);
		dest.writeInt(this.secureFlag ? 1 : 0);
		int[] value = this.allowedIds;
		// A null array writes nothing, so field 4 is absent from the parcel rather than written as
		// empty; field 6 works the same way.
		if (value != null)
		{
			int start = ParcelWriter.writeHeader(dest, 4);
			dest.writeIntArray(value);
			ParcelWriter.finishHeader(dest, start);
		}
		ParcelWriter.writeIntPair(dest, 5, 4);
		dest.writeInt(this.priority);
		value = this.extraIds;
		if (value != null)
		{
			int start = ParcelWriter.writeHeader(dest, 6);
			dest.writeIntArray(value);
			ParcelWriter.finishHeader(dest, start);
		}
		// Closing the outer section must come last, after every field has been written.
		ParcelWriter.finishHeader(dest, header);
	}
	
	public static final Parcelable.Creator<ParcelableRequest> CREATOR = new ParcelableRequestCreator();
}
