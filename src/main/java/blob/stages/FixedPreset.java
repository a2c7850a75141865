/*
 * Stores a preset built by ConfigCollector.buildConfig, tagged with the session's model name under
 * "fixed", and narrows the inherited matcher with a PresetTypeFilter(1).
 */
package blob.stages;

import blob.devson.DevsonObject;
import blob.filter3.FilterMatcher;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.presets11.ParameterRestorer;
import blob.presets11.PresetTypeFilter;

public final class FixedPreset extends PresetProcessor
{
	
	@Override
	public final void process(ProcessorModule session)
	{
		ConfigCollector col = new ConfigCollector();
		// A null result means nothing was collected, and no preset is stored.
		DevsonObject out = col.buildConfig(session, key);
		if (out == null) return;
		
		out.putString("fixed", session.settings.getModel().name);
		storeMeta(out, keys[0]);
	}
	
	@Override
	public final FilterMatcher<Node2> createFilter(String key)
	{
		FilterMatcher<Node2> filterMatcher = super.createFilter(key);
		filterMatcher.addFilter(new PresetTypeFilter(1));
		return filterMatcher;
	}
	
	public FixedPreset(ParameterRestorer restorer, String root_key, String node_key)
	{
		super(restorer, root_key, node_key);
	}
}
