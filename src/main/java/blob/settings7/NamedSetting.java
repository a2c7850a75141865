/*
 * An option that is visible from the start, with enabled off by default and a slider field. The
 * first constructor argument is stored as path and the second as key.
 */
package blob.settings7;

import blob.d5.SteppedSlider;

public final class NamedSetting extends Option<Object> {

	public boolean enabled = false;
	public SteppedSlider sink;

	public NamedSetting(String key, String label) {
		super(label);
		visible = true;
		path = key;
	}
}
