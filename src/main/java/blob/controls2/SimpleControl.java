/*
 * Concrete BaseControl that adds nothing beyond the base setup driven by the controller.
 */
package blob.controls2;

import blob.filterchain.ModeViewController;

public final class SimpleControl extends BaseControl
{
  public SimpleControl(ModeViewController util)
  {
    super(util);
  }
}
