/*
 * Abstract tier that fills in BaseMixerSession's factories with an extended console model, aux
 * input routing, metered output routing, a rack library, a clock settings page, a show controller,
 * an alternate EQ processor group and DynamicsModuleV2. Several factories read the model's dirty
 * flag, so the model must already exist when configure calls them. createModel delegates to
 * createConsoleModel, which lets subclasses change the model in one place.
 */
package blob.x322;

import blob.binding.EffectRack;
import blob.dynamics15.DynamicsBuilder;
import blob.mixer.model.ConsoleModel;
import blob.mixer.model.ExtendedConsoleModel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.Compressor;
import blob.equalizer.EqProcessorGroupAlt;
import blob.library.LibraryInfo;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.outputs.AbstractOutputRouting;
import blob.outputs.MeteredOutputRouting;
import blob.routing9.AuxRouting;
import blob.routing9.BaseRouting;
import blob.scale.DynamicsModuleV2;
import blob.settings4.ClockSettings;
import blob.settings4.SettingsPage;
import blob.show.ShowController;
import blob.strips5.ChannelModule;

public abstract class CoreMixerSession extends BaseMixerSession {
   public CoreMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final LibraryInfo createRackModule() {
      // Because this is never null, configure always registers a library, and createRemote can
      // resolve route library entry 99.
      return new LibraryInfo(this, this.model.dirty ? 1 : 0);
   }

   @Override
   public final AbstractOutputRouting createOutRouting() {
      return new MeteredOutputRouting(this, this.scheduler, this.model.dirty ? 1 : 0);
   }

   @Override
   public BaseRouting createRouting() {
      return new AuxRouting(this, this.scheduler);
   }

   @Override
   public Compressor createStrip(ChannelModule module, boolean sideChain) {
      // Dynamics are post-EQ, with the side chain as requested. ExtendedMixerSession and
      // AmixMixerSession substitute other builders.
      DynamicsBuilder builder = new DynamicsBuilder(module);
      builder.postEq = true;
      builder.sideChain = sideChain;
      return builder.build();
   }

   @Override
   public final ParamCurveSet createMonitorRouting() {
      return new DynamicsModuleV2(this);
   }

   @Override
   public SettingsPage createMainRouting() {
      return new ClockSettings(this, this.scheduler);
   }

   @Override
   public final EffectRack<?> createEffects() {
      return new EqProcessorGroupAlt(this);
   }

   /**
    * Overridable hook behind createModel. It returns the extended model unless a subclass
    * overrides it.
    */
   public ConsoleModel createConsoleModel() {
      return new ExtendedConsoleModel();
   }

   @Override
   public ConsoleModel createModel() {
      return this.createConsoleModel();
   }

   @Override
   public final MenuItemList createSends() {
      return new ShowController(this, this.model.dirty ? 1 : 0);
   }
}
