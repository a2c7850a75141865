/*
 * Maps an effect to the panel that edits it by testing its runtime type in a fixed order and
 * returning a new panel for the first match. If one tested class extends another, the earlier test
 * wins. Several reverbs share SplitSumMixer with different sizes, the compressor types get panels
 * paired with a scale table, and both combinator types share ChannelProcessor, which later picks
 * the band to show. An effect that matches none of the tests gets null.
 */
package blob.mixer22;

import blob.binding.Effect;
import blob.effects5.AmbienceFx;
import blob.effects5.ChamberReverbFx;
import blob.effects5.CombinatorFx;
import blob.effects5.DualChannelEq;
import blob.effects5.DualCombinatorEffect;
import blob.effects5.DualDeEsserEffect;
import blob.effects5.DualFairCompEffect;
import blob.effects5.DualLeisureCompEffect;
import blob.effects5.DualUltimoComp;
import blob.effects5.EdisonEx1;
import blob.effects5.FairCompressor;
import blob.effects5.GatedReverb;
import blob.effects5.HallReverbFx;
import blob.effects5.LeisureCompFx;
import blob.effects5.MidSideFairCompFx;
import blob.effects5.PlateReverbEffect;
import blob.effects5.PrecisionLimiter;
import blob.effects5.ReverseReverbEffect;
import blob.effects5.RhythmDelayEffect;
import blob.effects5.RichPlateReverbEffect;
import blob.effects5.RoomReverbEffect;
import blob.effects5.StereoDeEsserEffect;
import blob.effects5.StereoDelayEffect;
import blob.effects5.TapDelayFx;
import blob.effects5.UltimoComp;
import blob.effects5.VintageReverb;
import blob.effects5.VintageRoom;
import blob.effects5.WaveDesigner;
import blob.mixsession.MixerBase;
import blob.multiband.ChannelPairPanel;
import blob.multiband.CompressorModule;
import blob.multiband.CompressorPanel;
import blob.multiband.CrossfeedProcessor;
import blob.multiband.DualChannelPanel;
import blob.multiband.MidSideLabels;
import blob.multiband.MidSidePanel;
import blob.multiband.MidSideProcessor;
import blob.multiband.ModulatedSection;
import blob.multiband.ModuleWrapper;
import blob.multiband.MultibandPanel;
import blob.multiband.ReverbControlPanel;
import blob.multiband.SingleSection;
import blob.multiband.SlotProcessor;
import blob.multiband.SplitSumMixer;
import blob.multiband.StereoFeedback;
import blob.multiband.StereoPanPanel;
import blob.multiband.StereoSplit;
import blob.multiband.VintageReverbPanel;
import blob.fxpanel3.BaseMenuPanel;
import blob.processor.ViewFactory;
import blob.scale.AttenuationTable;
import blob.scale.DbTable;
import blob.scale.ReductionTable;
import blob.screen.ActivityNavigator;
import blob.rack3.ChannelState;
import blob.view3.EqPanel;

public class ProcessorFactory implements ViewFactory {
  @Override
  public BaseMenuPanel createView(Effect<?> effect, ActivityNavigator activityNavigator) {
    // These six reverbs get a SplitSumMixer sized by the effect's child count; for example, an
    // effect with 4 children gives SplitSumMixer(navigator, 4). A null child list would throw
    // NullPointerException here.
    if (
      (effect instanceof PlateReverbEffect)
      || (effect instanceof RichPlateReverbEffect)
      || (effect instanceof RoomReverbEffect)
      || (effect instanceof ChamberReverbFx)
      || (effect instanceof HallReverbFx)
      || (effect instanceof AmbienceFx)
    ) return new SplitSumMixer(activityNavigator, effect.getChildren().size());

      if (effect instanceof VintageRoom) return new ReverbControlPanel(activityNavigator);
      if (effect instanceof VintageReverb) return new VintageReverbPanel(activityNavigator);

      // Gated and reverse reverbs pass fixed sizes instead of the child count: 6 and 4 for gated,
      // 6 and 3 for reverse.
      if (effect instanceof GatedReverb) return new SplitSumMixer(activityNavigator, 6, 4);

      if (effect instanceof ReverseReverbEffect) return new SplitSumMixer(activityNavigator, 6, 3);

      if (effect instanceof StereoDelayEffect) return new StereoFeedback(activityNavigator);
      if (effect instanceof TapDelayFx) return new MultibandPanel(activityNavigator);
      if (effect instanceof RhythmDelayEffect) return new CrossfeedProcessor(activityNavigator);
      if (effect instanceof DualChannelEq) return new SlotProcessor(activityNavigator);
      // Each of the three FairComp variants gets its own panel class, paired with a new DbTable.
      if (effect instanceof FairCompressor) return new ModuleWrapper(activityNavigator, new DbTable());
      if (effect instanceof DualFairCompEffect) return new ChannelPairPanel(activityNavigator, new DbTable());
      if (effect instanceof MidSideFairCompFx) return new MidSideLabels(activityNavigator, new DbTable());
      // Both de-esser types share MidSidePanel.
      if (((effect instanceof DualDeEsserEffect)) || ((effect instanceof StereoDeEsserEffect))) return new MidSidePanel(activityNavigator);
      // Combinator effects skip the remaining checks and get a ChannelProcessor from the else
      // branch. Every other effect goes on to the limiter, designer and compressor checks.
      if (!((effect instanceof CombinatorFx) ) && !((effect instanceof DualCombinatorEffect) )) {
        if (effect instanceof PrecisionLimiter) return new CompressorModule(activityNavigator);
        if (effect instanceof WaveDesigner) return new DualChannelPanel(activityNavigator);
        if (effect instanceof EdisonEx1) return new MidSideProcessor(activityNavigator);

        // Ultimo variants are paired with a new ReductionTable, and Leisure variants with a new
        // AttenuationTable.
        if (effect instanceof UltimoComp) return new ModulatedSection(activityNavigator, new ReductionTable());
        if (effect instanceof DualUltimoComp) return new StereoSplit(activityNavigator, new ReductionTable());
        if (effect instanceof LeisureCompFx) return new SingleSection(activityNavigator, new AttenuationTable());
        if (effect instanceof DualLeisureCompEffect) return new StereoPanPanel(activityNavigator, new AttenuationTable());

      // Reached by any effect that matches nothing above, including a null effect, because
      // instanceof is false for null.
      return null;
      } else return new ProcessorFactory.ChannelProcessor(activityNavigator);
  }

  /**
   * An EqPanel built around a new CompressorPanel. Its inherited graph is pointed at a combinator
   * model when populate runs.
   */
  public static final class ChannelProcessor extends EqPanel {
      public ChannelProcessor(ActivityNavigator a) { super(a, new CompressorPanel(a)); }
      /**
       * When chanNum is positive the dual effect's highBand is shown; zero or negative shows lowBand. An
       * effect that is neither combinator type fails the cast with ClassCastException.
       */
      @Override
      public final void populate(Effect<?> effect, ChannelState ch, int chanNum, MixerBase<?> mixer) {
        // ch is never read; only effect, chanNum and mixer affect which model is set.
        if (effect instanceof DualCombinatorEffect) {
          if (chanNum > 0) this.graph.setModel(((DualCombinatorEffect) effect).highBand, mixer);
          else this.graph.setModel(((DualCombinatorEffect) effect).lowBand, mixer);
        } else this.graph.setModel((CombinatorFx) effect, mixer);
      } }
}
