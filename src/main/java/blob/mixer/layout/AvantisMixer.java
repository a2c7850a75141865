/*
 * Models a console's bus layout. The constructor sets counts, wires routes from inputs and groups
 * to output buses, shares route objects between bus types, enlarges the layout when the ufx
 * setting is on, and then builds a RoutingLinker. applyConfig later resizes the buses from a box
 * config and decides whether inputs and groups reach the main bus, so it needs the routes to
 * exist. Most getters return fixed numbers.
 */
package blob.mixer.layout;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.consolemodel.MixerLayouts;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public class AvantisMixer extends EffectBase {
   public int busCount = 16;
   public int fxCount = 42;

   public AvantisMixer(boolean applyDefaults, Binding binding) {
      // The master slot holds a PAFL bus; applyConfig later sets its count from paflCount.
      this.master = new Bus("PAFL", "PAFL", -1, 4, true);
      this.master.count = 1;
      this.monitor.count = 2;
      this.inputBus.count = 64;
      this.fxReturnBus.count = 12;
      this.dcaBus.count = 16;
      this.inputBus.addRoute(this.mixBus);
      this.inputBus.addRoute(this.stereoMix);
      this.inputBus.addRoute(this.groupBus);
      this.inputBus.addRoute(this.stGroup);
      this.inputBus.addRoute(this.fxSendBus);
      this.inputBus.addRoute(this.stFxSend);
      this.inputBus.addRoute(this.matrixBus);
      this.inputBus.addRoute(this.stMatrix);
      // Takes inputBus's routes reference rather than a copy, so FX returns and inputs route
      // through one object.
      this.fxReturnBus.routes = this.inputBus.routes;
      this.groupBus.addRoute(this.mixBus);
      this.groupBus.addRoute(this.stereoMix);
      this.groupBus.addRoute(this.fxSendBus);
      this.groupBus.addRoute(this.stFxSend);
      this.groupBus.addRoute(this.matrixBus);
      this.groupBus.addRoute(this.stMatrix);
      this.groupBus.addRoute(this.mainBus);
      this.stGroup.routes = this.groupBus.routes;
      this.mainBus.addRoute(this.matrixBus);
      this.mainBus.addRoute(this.stMatrix);
      this.mainBus.channelCountOverride = 2;
      // Main, stereo main, sides, mix and stereo mix buses all share one route object, and that
      // object leads only to the matrix buses.
      this.stMain.routes = this.mainBus.routes;
      this.sides.routes = this.mainBus.routes;
      this.mixBus.routes = this.mainBus.routes;
      this.stereoMix.routes = this.mainBus.routes;
      boolean ufxEnabled = binding.settings.getBoolean("ufx", false);
      if (ufxEnabled) {
         this.ufxSend.stereo = true;
         this.ufxSend.count = 8;
         // Places the ufx send right after the stereo FX send in both the input and the group
         // route lists.
         this.inputBus.insertRouteAfter(this.stFxSend, this.ufxSend);
         this.groupBus.insertRouteAfter(this.stFxSend, this.ufxSend);
         this.ufxReturn.stereo = true;
         this.ufxReturn.count = 8;
         this.ufxReturn.routes = this.inputBus.routes;
         this.inputBus.count = 96;
         this.fxCount = 56;
         this.busCount = 24;
      }

      // Created after counts and routes are final, because refresh reads the mixer's buses and
      // lists the ufx return only when its count is above zero.
      RoutingLinker linker = new RoutingLinker(this);
      this.library = linker;
      linker.refresh();
      if (applyDefaults) {
         this.applyDefaultConfig();
      }
   }

   @Override
   public final NetHeaderBase createLayout() {
      return new MixerLayouts(2);
   }

   @Override
   public String getModelName() {
      return "avantis";
   }

   @Override
   public final int getTotalChannels() {
      // Adds 8 + 8 ufx channels when the ufx setting is on.
      return super.getTotalChannels() + this.ufxReturn.count + this.ufxSend.count;
   }

   @Override
   public final void addSubParams(ArrayList list) {
      super.addSubParams(list);
      MixerModel.addIfNonEmpty(this.ufxReturn, list);
   }

   @Override
   public final void addMixParams(ArrayList list) {
      super.addMixParams(list);
      MixerModel.addIfNonEmpty(this.ufxSend, list);
   }

   @Override
   public final int getInputCount() {
      // With the 16 DCAs set in the constructor, this returns 24.
      return this.dcaBus.count + 8;
   }

   @Override
   public EffectBase.ParamOption[] getLayouts() {
      return new EffectBase.ParamOption[]{
         new EffectBase.ParamOption("None", 0, 0),
         new EffectBase.ParamOption("LR", 1, 2),
         new EffectBase.ParamOption("LR+MSum", 2, 4),
         new EffectBase.ParamOption("LR+M", 3, 4),
         new EffectBase.ParamOption("LCR", 4, 4),
         new EffectBase.ParamOption("LCR+", 6, 4)
      };
   }

   @Override
   public int getOutputCount() {
      return 56;
   }

   @Override
   public final int getChannelCount() {
      return 16;
   }

   @Override
   public int getAuxCount() {
      return 96;
   }

   @Override
   public final int getGroupCount() {
      return 6;
   }

   @Override
   public int getMatrixCount() {
      return this.fxCount;
   }

   @Override
   public int getFxCount() {
      return 2;
   }

   @Override
   public final int getBusCount() {
      return 12;
   }

   public final void applyConfig(AhnetBoxConfig config) {
      this.fxSendBus.count = config.monoFxSendCount;
      this.stFxSend.count = config.stereoFxSendCount;
      this.groupBus.count = config.monoGroupCount;
      this.stGroup.count = config.stereoGroupCount;
      this.mixBus.count = config.monoMixCount;
      this.stereoMix.count = config.stereoMixCount;
      this.matrixBus.count = config.monoMatrixCount;
      this.stMatrix.count = config.stereoMatrixCount;
      // Main-related counts reset to zero, so a repeated call keeps nothing from an earlier
      // config.
      this.mainBus.count = 0;
      this.stMain.count = 0;
      this.sides.count = 0;
      this.busIndex = config.mainConfig;
      this.enabled = config.mainConfig == 3;
      // Config 1 gives one stereo main and no main bus. Config 5 gives two main buses, one stereo
      // main and one sides bus. Other values above 1 give one main and one stereo main, and 0 or
      // below leaves all three at zero.
      if (config.mainConfig == 1) {
         this.stMain.count = 1;
      }

      if (config.mainConfig == 5) {
         this.mainBus.count = 2;
         this.stMain.count = 1;
         this.sides.count = 1;
      } else if (config.mainConfig > 1) {
         this.mainBus.count = 1;
         this.stMain.count = 1;
         // enabled is also set above for every mainConfig, so only 3 routes to the main bus.
         this.enabled = config.mainConfig == 3;
      }

      // Split LR turns stereo main and sides into mono pairs, so config 5 ends with stMain 2 and
      // sides 2.
      if (!config.lrCombined) {
         this.stMain.count *= 2;
         this.sides.count *= 2;
         this.stMain.stereo = false;
         this.sides.stereo = false;
      }

      // Removing before re-adding stops repeated calls from listing the main bus twice. FX returns
      // share inputBus routes and stereo groups share groupBus routes, so they follow this change
      // too.
      this.inputBus.removeRoute(this.mainBus);
      this.groupBus.removeRoute(this.mainBus);
      if (this.enabled) {
         this.inputBus.addRoute(this.mainBus);
         this.groupBus.addRoute(this.mainBus);
      }

      // Keeps at least one PAFL bus: a paflCount of 0 gives 1.
      this.master.count = Math.max(1, config.paflCount);
      this.rebuildOffsets();
   }

   public void applyDefaultConfig() {
      // The defaults are 2 + 2 groups, 8 + 1 FX sends, 4 + 3 mixes, 2 + 2 matrices, main config 3
      // so that the main bus is routed, and one PAFL bus. lrCombined keeps the config's default.
      AhnetBoxConfig config = new AhnetBoxConfig();
      config.monoGroupCount = 2;
      config.stereoGroupCount = 2;
      config.monoFxSendCount = 8;
      config.stereoFxSendCount = 1;
      config.monoMixCount = 4;
      config.stereoMixCount = 3;
      config.monoMatrixCount = 2;
      config.stereoMatrixCount = 2;
      config.mainConfig = 3;
      config.paflCount = 1;
      this.applyConfig(config);
   }
}
