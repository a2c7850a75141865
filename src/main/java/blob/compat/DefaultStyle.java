/*
 * A Style whose bundle and builder hooks both do nothing.
 */
package blob.compat;

import android.os.Bundle;

public final class DefaultStyle extends Style {

  @Override
  public void apply(Bundle bundle) {}

  @Override
  public void attach(BuilderCompat builderCompat) {}
}
