/*
 * Shared base for the preset models, adding a public mutable revision field that starts at 0.
 */
package blob.wg;

import blob.mixer6.MixerModel;

public abstract class PresetBase extends MixerModel {

	public int revision = 0;
}
