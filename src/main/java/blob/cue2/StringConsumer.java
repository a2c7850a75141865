/*
 * Callback that casts each received value to String and keeps nothing.
 */
package blob.cue2;

import blob.binding7.Callback;

public final class StringConsumer implements Callback {

	@Override
	public void onValueChanged(Object value, Object source) {
		String text = (String)value;
	}
}
