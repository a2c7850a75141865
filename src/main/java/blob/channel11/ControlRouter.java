/*
 * Applies indexed text values to a channel section: the name, the color, and the source routing of
 * the first and second taps. Routing strings are decoded by their first character into integer
 * slot values.
 */
package blob.channel11;

import blob.dynamics2.ChannelSection;
import blob.pref.NumericValue;
import blob.config.ConfigBinder;
import blob.config.Listener;
import blob.binding7.Slot;

public final class ControlRouter extends ChannelSection implements Listener {
	public Slot<String> nameParam;
	public NumericValue channelIndex;
	/** The channel icon, channelIndex read as an index into the icon list. */
	public ConfigBinder binder;

	@Override
	public final void onIndexedValue(int role, String value) {
		switch (role) {
		case 1:
			nameParam.set(value, null);
			break;
		case 2:
			color.set(Integer.parseInt(value), null);
			break;
		case 3: {
			char key = value.charAt(0);
			if (taps.length > 0) {
				Slot<Integer> route = taps[0].sources[0].firstSlot();
				switch (key) {
				case 'I':
					// 'I' takes the digits after the first two characters and makes them
					// zero-based, e.g. "IN05" sets 4.
					route.set(Integer.parseInt(value.substring(2)) - 1, null);
					return;
				case 'O':
					route.set(18, null);
					return;
				case 'L':
					route.set(16, null);
					return;
				case 'R':
					route.set(17, null);
					return;
				}
			}
			// Reached when no routing case returned, including when taps is empty. The second tap
			// is set only when there are exactly two taps.
			if (taps.length == 2 && key == 'U') {
				int target = Integer.parseInt(value.substring(1, 3));
				// Values longer than three characters carry a doubled index
				if (value.length() > 3)
					target /= 2;
				taps[1].sources[0].firstSlot().set(target, null);
			}
			break;
		}
		case 4:
			if (taps.length == 2) {
				int switchIdx = Integer.parseInt(value.substring(1)) - 1;
				taps[1].sources[0].firstSlot().set(switchIdx, null);
			}
		}
	}
}
