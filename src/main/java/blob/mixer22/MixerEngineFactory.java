/*
 * Supplies concrete parts to the ProcessorFactory base class: a loader, an analyzer menu, a
 * decoder, filter and slope diagrams, gate and compressor sources, the effect view factory and a
 * channel display. Gate and compressor requests of type 0 get dedicated holders around the
 * caller's key, while other types go to inherited builders.
 */
package blob.mixer22;

import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.a3.CoreUtils;
import blob.descriptor.Descriptor;
import blob.dynamics14.DynamicsNode;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.filterui.FilterCurveNode;
import blob.filterui.SlopeCurveNode;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.menu.SetupMenu;
import blob.bandeditor.ListenableModel;
import blob.multiband.ChannelDisplay;
import blob.fxpanel3.GridPanel;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;

public class MixerEngineFactory extends blob.processor.ProcessorFactory {
  @Override
  public Loader createLoader() { return new CoreUtils(); }
  @Override
  public FileLibrary createAnalyzer(ActivityNavigator a) { return new SetupMenu(a, 1); }
  @Override
  public EffectBase createDecoder(ActivityNavigator c) { return new DynamicsNode(c); }
  /**
   * Builds a new six-tab array on every call, in the order listed; each tab takes a number, a
   * title and a key, then gets an icon name.
   */
  @Override
  public TabSpec[] getMeterSpecs() {
    TabSpec general = new TabSpec(75, "General", "consoleSetup"); general.icon = "gear";
    TabSpec headamps = new TabSpec(126, "Headamps", "hasetup"); headamps.icon = "aux_in";
    TabSpec monitor = new TabSpec(65, "Monitor", "monitor"); monitor.icon = "wing_ch_0602";
    TabSpec talkback = new TabSpec(73, "Talkback", "tb"); talkback.icon = "wing_ch_0109";
    TabSpec sigGen = new TabSpec(61, "Sig Gen", "osc"); sigGen.icon = "sig_gen";
    TabSpec security = new TabSpec(103, "Security", "sec"); security.icon = "lock";
  return new TabSpec[] { general, headamps, monitor, talkback, sigGen, security }; }

  public MixerEngineFactory(ViewModelWrapper wrapper, Descriptor desc) { super(wrapper, desc); }
  /**
   * Always returns a SlopeCurveNode; m equal to 1 turns on rangeMode, and any other m leaves it as
   * the constructor set it.
   */
  @Override
  public final AbstractDiagram createBypassProcessor(ActivityNavigator c, boolean b, int m) {
    PairSliderPanel p = new SlopeCurveNode(c, b);
    if (m == 1) p.rangeMode = true;
    return p;
  }
  @Override
  public final AbstractDiagram createProcessor(ActivityNavigator c, boolean b, int m) { return new FilterCurveNode(c, b); }
  /**
   * For t 0 the caller's key is wrapped in a GateHolder. Otherwise only the key's code is read:
   * code 1 gives a ducker source with a new Holder of code 1, and any other code gives a gate
   * source with code 0. For example, t 2 and code 1 lead to createGatedSource(2, ducker, ...).
   */
  @Override
  public final ListenableModel createGateSource(Holder<String> k, int t) {
    if (t == 0) return new GateHolder(k);
    else return ((k.code == 1)
      ? createGatedSource(t, "ducker", Holder.withCode(1, ""))
      : createGatedSource(t, "gate", Holder.withCode(0, "")));
  }
  /**
   * Same split as for gates, but type 0 yields a CompressorHolder and other types reuse the key.
   */
  @Override
  public final ListenableModel createCompSource(Holder<String> k, int t) {
    if (t == 0) return new CompressorHolder(k);
    else return createLabeledSource(t, "comp", k);
  }
  /**
   * The unqualified name here is the blob.mixer22 ProcessorFactory that maps effects to panels,
   * not the base class.
   */
  @Override
  public ViewFactory createScaler() { return new ProcessorFactory(); }
  @Override
  public GridPanel createSink(ActivityNavigator c) { return new ChannelDisplay(c); }
}
