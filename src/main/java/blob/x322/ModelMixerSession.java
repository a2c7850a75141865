/*
 * Fixes the console model to DefaultConsoleModel by overriding both createModel and the
 * createConsoleModel hook, so neither path yields the extended model.
 */
package blob.x322;

import blob.mixer.model.ConsoleModel;
import blob.mixer.model.DefaultConsoleModel;
import blob.mixer6.MixerModel;
import blob.net.Binding;

public class ModelMixerSession extends ExtendedMixerSession {
   public ModelMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final ConsoleModel createConsoleModel() {
      return new DefaultConsoleModel();
   }

   @Override
   public final ConsoleModel createModel() {
      return new DefaultConsoleModel();
   }
}
