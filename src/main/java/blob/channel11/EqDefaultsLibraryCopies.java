package blob.channel11;

/*
 * Code that the shrinker had merged into EqDefaults and that nothing of the app calls: a library
 * copy (the transport-context cursor reader of Google's datatransport event store, kind 12, which
 * only RoutingFactoryLibraryCopies hands in) whose event store function type stands in no file. It
 * stays out of the build (README).
 */

import android.database.Cursor;
import android.util.Base64;

import blob.metrics.EncodedPayload;
import blob.model.Priority;
import blob.priority.PriorityMapping;
import blob.surface.PaflFactory;

import java.util.ArrayList;

final class EqDefaultsLibraryCopies
{
	@Override
	public final Object apply(Object input)
	{
		Cursor c = (Cursor) input;
		ArrayList<EncodedPayload> entries = new ArrayList<EncodedPayload>();
		// Column 1 is required. A null there reports the problem and returns null for the whole
		// cursor, not a partial list.
		while (c.moveToNext())
		{
			String deviceType = c.getString(1);
			if (deviceType == null)
			{
				PaflFactory.failNull("Null backendName");
				return null;
			}
			Priority cached = PriorityMapping.valueToPriority(c.getInt(2));
			String ip = c.getString(3);
			byte[] keyId;
			if (ip == null)
				keyId = null;
			else
				keyId = Base64.decode(ip, Base64.DEFAULT);
			entries.add(new EncodedPayload(deviceType, keyId, cached));
		}
		return entries;
	}
}
