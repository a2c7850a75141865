/*
 * Holds one preset file's metadata in the preset tree: PresetManager.createItem sets name to the
 * file name, label to the description, scope to the stored scope mask (-1 when absent) and model
 * to the console name, and savePreset sets timestamp to milliseconds.
 */
package blob.presets11;

import blob.channel.ParamFactory;
import blob.settings7.Metadata;

public final class PresetInfo implements PresetFinder, Metadata

{
	public long timestamp;

	public String label;
	public String name;
	public String model;
	public int scope;
	
	
	@Override
	public final String getLabel()
	{
		return label;
	}
	
	@Override
	public final String getName()
	{
		return name;
	}

	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final long getTimestamp()
	{
		return timestamp;
	}

	@Override
	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public final PresetInfo find(String name)
	{
		return ParamFactory.findPath(this, name);
	}


	public PresetInfo()
	{
	}
}
