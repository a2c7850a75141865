/*
 * Subclass that adds nothing and builds the same parameter set as DynamicsModule.
 */
package blob.dynamics6;

import blob.avantis2.BaseConsole;

public final class DynamicsModuleVariant extends DynamicsModule {
   public DynamicsModuleVariant(BaseConsole console) {
      super(console);
   }
}
