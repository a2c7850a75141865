/*
 * Presents an integer count of seconds from the source as read-only clock text. Writes through set
 * are ignored, and get rebuilds the text from the source on each call.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.format.SerialHelper;
import blob.binding7.Slot;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter extends ForwardingSource<String, Integer>
{
	public final boolean showHours;

	public DurationFormatter(Slot<Integer> source)
	{
		super(source);
		showHours = true;
	}

	@Override
	public final void set(String value, Object dragControl)
	{
	}

	@Override
	public final String get()
	{
		int seconds = source.get();
		if (showHours)
		{
			long totalSeconds = seconds;
			// Splits the seconds into hours, minutes and seconds, for example 3725 gives 1 hour,
			// 125 seconds left, then 2 minutes and 5 seconds. Hours are not limited to 24.
			int hours = (int) (totalSeconds / 3600L);
			int secondsRemainder = (int) (totalSeconds - TimeUnit.HOURS.toSeconds(hours));
			int minutes = (int) (secondsRemainder / 60L);
			secondsRemainder = secondsRemainder - (int) TimeUnit.MINUTES.toSeconds(minutes);

			StringBuilder sb = new StringBuilder();

			// Each part goes through SerialHelper.pad2 before the colons join the parts.
			sb.append(SerialHelper.pad2(hours));
			sb.append(':');
			sb.append(SerialHelper.pad2(minutes));
			sb.append(':');
			sb.append(SerialHelper.pad2(secondsRemainder));

			return sb.toString();
		}
		else
		{
			// Without hours, minutes are not capped: 3725 gives 62 minutes and 5 seconds.
			int minutes = (int) ((long) seconds / 60L);
			int secondsRemainder = seconds - (int) TimeUnit.MINUTES.toSeconds(minutes);

			StringBuilder sb = new StringBuilder();

			sb.append(SerialHelper.pad2(minutes));
			sb.append(':');
			sb.append(SerialHelper.pad2(secondsRemainder));

			return sb.toString();
		}
	}
}
