/*
 * Chooses the editor panel for an effect by its runtime type: de-esser effects get a CacheFactory,
 * combinator effects a ChannelProcessor, and each compressor family a panel paired with its own
 * table, Fair with LinearFreqTable, Leisure with ExpScaleTable and Ultimo with SteppedFreqTable.
 * Types not listed go to ProcessorFactory. A new panel and a new table are built on every call.
 */
package blob.console;

import blob.binding.Effect;
import blob.effects5.CombinatorFx;
import blob.effects5.DualCombinatorEffect;
import blob.effects5.DualDeEsserEffect;
import blob.effects5.DualFairCompEffect;
import blob.effects5.DualLeisureCompEffect;
import blob.effects5.DualUltimoComp;
import blob.effects5.FairCompressor;
import blob.effects5.LeisureCompFx;
import blob.effects5.MidSideFairCompFx;
import blob.effects5.StereoDeEsserEffect;
import blob.effects5.UltimoComp;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixer22.ProcessorFactory;
import blob.multiband.ChannelPairPanel;
import blob.multiband.MidSideLabels;
import blob.multiband.ModuleWrapper;
import blob.multiband.ModulatedSection;
import blob.multiband.SingleSection;
import blob.multiband.StereoPanPanel;
import blob.multiband.StereoSplit;
import blob.cache3.CacheFactory;
import blob.screen.ActivityNavigator;
import blob.channel18.ExpScaleTable;
import blob.channel18.LinearFreqTable;
import blob.channel18.SteppedFreqTable;

public final class ModelFactory extends ProcessorFactory {
	@Override
	public final BaseMenuPanel createView(Effect<?> effect, ActivityNavigator navigator) {
		BaseMenuPanel panel;
		// Checks run in this order and the first match wins, so a type that passed several tests
		// would get the earliest branch's panel.
		if(!(effect instanceof DualDeEsserEffect) && !(effect instanceof StereoDeEsserEffect)) {
			if(!(effect instanceof CombinatorFx) && !(effect instanceof DualCombinatorEffect)) {
				if(effect instanceof FairCompressor) {
					// Single, dual and mid/side variants of one family share the same table type
					// but use different panels.
					panel = new ModuleWrapper(navigator, new LinearFreqTable());
				} else if(effect instanceof DualFairCompEffect) {
					panel = new ChannelPairPanel(navigator, new LinearFreqTable());
				} else if(effect instanceof MidSideFairCompFx) {
					panel = new MidSideLabels(navigator, new LinearFreqTable());
				} else if(effect instanceof LeisureCompFx) {
					panel = new SingleSection(navigator, new ExpScaleTable());
				} else if(effect instanceof DualLeisureCompEffect) {
					panel = new StereoPanPanel(navigator, new ExpScaleTable());
				} else if(effect instanceof UltimoComp) {
					panel = new ModulatedSection(navigator, new SteppedFreqTable());
				} else if(effect instanceof DualUltimoComp) {
					panel = new StereoSplit(navigator, new SteppedFreqTable());
				} else {
					panel = super.createView(effect, navigator);
				}
			} else {
				panel = new ProcessorFactory.ChannelProcessor(navigator);
			}
		} else {
			panel = new CacheFactory(navigator);
		}

		return panel;
	}
}
