/*
 * Extends ModelMixerSession with an automix group, AutoDynamicsBuilder channel dynamics, a
 * SystemSettings main routing page and a ChannelPanel channel view. The automix group is created
 * only on a fresh setup and only when the "amix" context setting is on. Everything else is
 * inherited, including the console model.
 */
package blob.x322;

import blob.notify.AppComponents;
import blob.automix3.AutomixGroup;
import blob.dynamics15.AutoDynamicsBuilder;
import blob.dynamics2.Compressor;
import blob.items.ActionSource;
import blob.mixsession.SettingKeys;
import blob.net.Binding;
import blob.panel.ChannelPanel;
import blob.settings4.SettingsPage;
import blob.settings4.SystemSettings;
import blob.strips5.ChannelModule;
import blob.tree.TreeNode;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class AmixMixerSession extends ModelMixerSession {
   public AmixMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public void configure(MixerSessionSettings settings) {
      super.configure(settings);
      // The automix group follows the same fresh-setup rule as super.configure: it is built only
      // when the stored settings are not valid.
      if (!settings.storage.valid) {
         if (this.context.settings.getBoolean("amix", false)) {
            AutomixGroup automix = new AutomixGroup(this.scheduler, this);
            TreeNode automixModel = automix.getModel();
            automixModel.category = 23;
            automixModel.setHidden();
            // This runs after super.configure, so the base session's routing and settings nodes
            // are already in the document before the automix group is named under the monitor key.
            this.document.addNamed(automix, SettingKeys.monitorKey);
         }
      }
   }

   @Override
   public final Compressor createStrip(ChannelModule module, boolean sideChain) {
      // Dynamics always sit post-EQ here, and only the side-chain flag comes from the caller.
      AutoDynamicsBuilder builder = new AutoDynamicsBuilder(module);
      builder.postEq = true;
      builder.sideChain = sideChain;
      return builder.build();
   }

   @Override
   public SettingsPage createMainRouting() {
      return new SystemSettings(this.scheduler, this);
   }

   @Override
   public final ActionSource createChannelView(AppComponents components) {
      return new ChannelPanel(components, 1);
   }
}
