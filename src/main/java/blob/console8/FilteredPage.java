/*
 * Preset processor that stores category numbers to hide and, for each query, adds a ChannelFilter
 * that reads those numbers to the matcher the base class builds.
 */
package blob.console8;

import blob.filter3.FilterMatcher;
import blob.model.Node2;
import blob.stages.PresetProcessor;
import blob.presets11.ParameterRestorer;

public final class FilteredPage extends PresetProcessor {
	public final int[] excludedTypes;

	public FilteredPage(ParameterRestorer restorer, String[] steps, int... excluded) {
		super(restorer, steps, null);
		this.excludedTypes = excluded;
	}

	@Override
	public final FilterMatcher<Node2> createFilter(String query) {
		FilterMatcher<Node2> matcher = super.createFilter(query);
		matcher.addFilter(new ChannelFilter(this));
		return matcher;
	}

}
