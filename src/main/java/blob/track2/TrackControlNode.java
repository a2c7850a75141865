/*
 * Send fader that carries two extra boolean values, iPan and iOn, and decides whether it is a
 * group send from its tap.
 */
package blob.track2;

import blob.binding4.NullSafeDelegate;
import blob.console5.ControlHelpers;
import blob.mixer15.SendFader;
import blob.model.TypedKey;

public final class TrackControlNode extends SendFader {


	public static final TypedKey<Boolean> panKey = TypedKey.booleanKey("iPan");
	public static final TypedKey<Boolean> muteKey = TypedKey.booleanKey("iOn");

	@Override
	public void resolveValues() {
		super.resolveValues();
		TypedKey<Boolean> key = panKey;
		// After the base resolution runs, each key's current slot is rebound under the key's name
		// through a NullSafeDelegate, pan first and then mute.
		NullSafeDelegate binding = NullSafeDelegate.of(getTyped(key));
		bindValue(key.name, binding);
		key = muteKey;
		binding = NullSafeDelegate.of(getTyped(key));
		bindValue(key.name, binding);
	}

	@Override
	public boolean isGroupSend() {
		// Returns true only when the tap's display index is 6.
		return ControlHelpers.getDisplayIndex(tap) == 6;
	}

	public TrackControlNode(int index) {
		super(index);
	}
}
