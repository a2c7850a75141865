/*
 * A SignalSource group list whose stereo-pair view is the list itself, unchanged.
 */
package blob.inputs;

import blob.routing13.GroupList;
import blob.routing13.SignalSource;

public final class StatusHolder extends GroupList<SignalSource> {
   @Override
   public final GroupList<SignalSource> withStereoPairs() {
      return this;
   }
}
