/*
 * Adds a range, a threshold and a speed number property bound under "speed" to the base control;
 * applyAll also resets the speed to its parameter's default.
 */
package blob.controls2;

import blob.pref.ValueHolder;
import blob.filterchain.ModeViewController;
import blob.param4.Parameter2;
import blob.property.NumberProperty;

public final class SpeedControl extends BaseControl
{
  public final NumberProperty speed;

  public SpeedControl(ModeViewController util)
  {
    super(util);
    setRange(util.makeupRange);
    setThreshold(util.kneeRange);
    speed = util.sidechainProp;
    bindValue("speed", speed);
  }

  @Override public final void applyAll(Object caller)
  {
    super.applyAll(caller);
    final NumberProperty speed = this.speed;
    if(speed != null)
    {
      Parameter2 param1 = speed.getParameter();
      if(param1 != null)
        ((ValueHolder)speed).set(Integer.valueOf((int)param1.fromLinear(param1.getDefaultValue())), caller);
    }
  }
}
