/*
 * Concrete session with the plainest variants. It has no rack library, no RTA and no sends menu,
 * and uses a basic console model, plain output routing, a generic settings page and the basic EQ
 * group. Its simple routing has a single device-state slot: the AUX1-4 input block preference.
 * Because createRackModule returns null, configure registers no LibraryInfo and createRemote
 * returns null.
 */
package blob.x322;

import blob.binding.EffectRack;
import blob.dynamics15.DynamicsBuilder;
import blob.mixer.model.ConsoleModel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.Compressor;
import blob.equalizer.EqProcessorGroup;
import blob.library.LibraryInfo;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.outputs.AbstractOutputRouting;
import blob.outputs.OutputRouting;
import blob.pref.ValueHolder;
import blob.routing9.BaseRouting;
import blob.routing9.SimpleRouting;
import blob.scale.DynamicsModule;
import blob.settings4.SettingsPage;
import blob.strips5.ChannelModule;
import blob.slider.routing.RoutedSlider;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public final class DefaultMixerSession extends BaseMixerSession {
   public DefaultMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final LibraryInfo createRackModule() {
      return null;
   }

   @Override
   public final AbstractOutputRouting createOutRouting() {
      return new OutputRouting(this, this.scheduler, this.model.dirty ? 1 : 0);
   }

   @Override
   public final BaseRouting createRouting() {
      SimpleRouting routing = new SimpleRouting(this, this.scheduler);
      // No channel group slots are given; the AUX block slot set below is the routing's only
      // state.
      routing.channelGroupA = new Slot[0];
      // The AUX1-4 routing preference, defaulting to 0, is stored as the routing's channel count
      // and put into the scheduler in one expression.
      this.scheduler.put(routing.channelCount = this.dataSource.resourcePref(0, "/config/routing/IN/AUX1-4"));
      TreeNode auxNode = routing.bindValue("auxBlocks", routing.channelCount);
      // The slot is bound under "auxBlocks" as a hidden, locked node.
      auxNode.setVisible(false);
      auxNode.setLocked();
      Slot[] slots = new Slot[]{routing.channelCount};
      // The device state wraps a one-element array holding that same slot.
      routing.deviceState = new ValueHolder<>(slots);
      return routing;
   }

   @Override
   public final Compressor createStrip(ChannelModule module, boolean sideChain) {
      DynamicsBuilder builder = new DynamicsBuilder(module);
      builder.postEq = true;
      builder.sideChain = sideChain;
      return builder.build();
   }

   @Override
   public final ParamCurveSet createMonitorRouting() {
      return new DynamicsModule(this);
   }

   @Override
   public final SettingsPage createMainRouting() {
      return new SettingsPage(this, this.scheduler);
   }

   @Override
   public final EffectRack<?> createEffects() {
      return new EqProcessorGroup(this);
   }

   @Override
   public final ConsoleModel createModel() {
      return new ConsoleModel();
   }

   @Override
   public final RoutedSlider createRta() {
      // No RTA is provided, so callers receive null.
      return null;
   }

   @Override
   public final MenuItemList createSends() {
      // No sends menu is provided, so callers receive null.
      return null;
   }
}
