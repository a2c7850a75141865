/*
 * Filename filter that accepts names ending in .json, except the exact, case-sensitive name
 * preset_meta_info.json.
 */
package blob.presets11;

import java.io.File;
import java.io.FilenameFilter;

public final class JsonPresetFilter implements FilenameFilter
{

	@Override
	public final boolean accept(File dir, String name)
	{
		if (!name.equals("preset_meta_info.json"))
		{
			return name.endsWith(".json");
		}
		// Nichteinlesen der beiliegenden Meta-Info-Datei
		return false;
	}
	
}
