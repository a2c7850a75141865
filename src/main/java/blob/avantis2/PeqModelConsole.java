/*
 * Variant of the extended console with the extended transport factory and a fifth choice in the
 * Model selector. After the base temp-file setup, it adds a sync binding to each channel that has
 * a gate and a gain link to each channel that has dynamics. Channels on target bus 101 or 102 are
 * excluded.
 */
package blob.avantis2;

import blob.ahnet2.NodeRegistry;
import blob.net.Binding;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.dynamics6.DynamicsModuleVariant;
import blob.effects.quad.EffectBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.cue.PresetManager;
import blob.avantis.AvantisProtocolFactory;
import blob.avantis.ExtendedAvantisFactory;
import blob.net2.TempFileManager;
import blob.filterchain.DeviceSyncBinding;
import blob.filterchain.GainLinkBinding;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class PeqModelConsole extends ExtendedConsole {
   public PeqModelConsole(Binding owner) {
      super(owner);
   }

  @Override
   public final void setupTempFiles(TempFileManager tempDir, MixerSessionSettings settings) {
      super.setupTempFiles(tempDir, settings);
      // BaseConsole registers a PresetManager only when the transport has a main node. Each
      // GainLinkBinding below receives it.
      var presetManager = dataStore.get(PresetManager.class);
      for(ProcessorModule m : channels) {
          var id = m.channelState.target.id;
          // This loop runs even when the stored settings are valid, because the base early return
          // ends only the base methods.
          if(id != 101 && id != 102) {
             if(m.getGateRaw() != null)
                new DeviceSyncBinding(m, this);
             if(m.rawDynamics != null) new GainLinkBinding(m, presetManager);
          }
      }
   }

  @Override
   public final ParamCurveSet createMonitorRouting() {
      ParamCurveSet curves = new DynamicsModuleVariant(this);
      var disp = curves.curveMap;
      Option od1 = new Option("Const. Q", 0, 0);
      Option od2 = new Option("Prop. Q", 1, 1);
      Option od3 = new Option("Digi", 2, 2);
      Option od4 = new Option("Hybrid", 3, 3);
      // The 12-PEQ option pairs 23 with position 4, while the first four options use matching
      // numbers.
      Option od5 = new Option("12-PEQ", 23, 4);
      SteppedSlider modeType = new SteppedSlider("Model", new Option[]{od1, od2, od3, od4
         , od5});
      disp.put("gqM", modeType);
      return curves;
   }

  @Override
   public final AvantisProtocolFactory createTransport(NodeRegistry rootRegistry) {
      return new ExtendedAvantisFactory(rootRegistry, (EffectBase)model, context.settings);
   }
}
