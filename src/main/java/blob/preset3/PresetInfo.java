/*
 * Holds the descriptive fields of one preset, with name and timestamp also reachable through the
 * Metadata interface.
 */
package blob.preset3;

import blob.settings7.Metadata;
import blob.storage2.Storage;

import java.util.ArrayList;

public final class PresetInfo implements Metadata
{
	public final ArrayList entries;
	public String name, path;
	public long timestamp;
	public Storage storage;
	public int version, size;

	public ArrayList<String> tags;

	/**
	 * Both lists start empty, so entries and tags are not null after construction, though tags can
	 * still be reassigned.
	 */
	public PresetInfo()
	{
		entries = new ArrayList();
		tags = new ArrayList();
	}
	
	@Override
	public final String getLabel()
	{
		return "";
	}
	
	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	@Override
	public final long getTimestamp()
	{
		return timestamp;
	}
}
