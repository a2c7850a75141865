/*
 * Preset that reports the channel given at construction as its bank, passing slot, category and
 * name to Preset.
 */
package blob.cue;

import blob.presets13.Preset;

public final class PresetItem extends Preset
{
	public final int channel;
	
	public PresetItem(final int slot, final int channel, final int category, final String name)
	{
		super(slot, category, name);
		this.channel = channel;
	}
	
	@Override public final int getBank()
	{
		return channel;
	}
}
