/*
 * Builds the compressor that fills a strip's limiter slot. The compressor gets the LIMITER key,
 * the name Limiter, category 5 and a ChannelSend. Its enabled preference, from key 32768 and
 * defaulting to false, is also the sidechain graph's point at 0 and is put in the registry. Its
 * threshold is bound from key 32769 through the limitThr curve, and its filter comes from an
 * EqualizerFactory over the output enums.
 */
package blob.dsp2;

import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.constants.BaseEnums;
import blob.constants.SecondaryEnums;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.cutfilter.EqualizerFactory;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public class LimiterStage extends FactoryChannel<Compressor, FilterPipeline>
{
	public final BaseEnums params;
	public final SecondaryEnums output;

	public LimiterStage(FilterPipeline factory, BaseEnums params, SecondaryEnums output)
	{
		super(factory);
		this.params = params;
		this.output = output;
	}

	public Compressor build()
	{
			final Graph sidechain = new Graph();
		final Compressor limiter = new Compressor(sidechain);
		{
			final TreeNode info = limiter.getInfo();
			info.key = ParamKeys.LIMITER.name;
			info.name = "Limiter";
			info.category = 5;
			limiter.settings = new ChannelSend();

			final Slot<Boolean> enabled = this.prefs.createBoolean(this.params.describe(32768), false);
			// The same enabled slot is both the graph's point at 0 and the compressor's enabled
			// value.
			sidechain.addPoint(0f, enabled);

			limiter.setEnabled(enabled);
			this.registry.put(enabled);
			limiter.setThreshold(this.bindFloat(this.params.describe(32769), this.curves.getCurve("limitThr")));

			final EqualizerFactory equalizerFactory = new EqualizerFactory(this.factory, this.output);
			limiter.setFilter(equalizerFactory.createNode());
		}
		return limiter;
	}
}
