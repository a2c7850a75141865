/*
 * Gate subclass that takes its mode, settings, filter and enabled slot from a ModeViewController.
 */
package blob.controls2;

import blob.dynamics2.Gate;
import blob.filterchain.ModeViewController;

public class BaseControl extends Gate
{
  public BaseControl(ModeViewController util)
  {
    super(util.modeSetting);
    settings = util.peakMeter;
    setFilter(util.meterView);
    setEnabled(util.enabledOn);
  }
}
