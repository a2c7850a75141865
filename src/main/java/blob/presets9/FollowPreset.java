/*
 * A descriptor with the fixed label Follow and the key PAFL.
 */
package blob.presets9;

import blob.descriptor.Descriptor;

public final class FollowPreset extends Descriptor {
  @Override
  public String getLabel() {
    return "Follow";
  }

  @Override
  public String getKey() {
    return "PAFL";
  }
}
