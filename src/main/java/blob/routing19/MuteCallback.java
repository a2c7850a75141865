package blob.routing19;

import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * A callback applied to Boolean slots. It simply forwards the value to another slot.
 *
 */
public final class MuteCallback implements Callback
{
  public final Slot<Boolean> callback;

  public MuteCallback(Slot<Boolean> callback)
  {
    this.callback = callback;
  }

  /**
   * source must be a Boolean or null, otherwise the cast throws. param is passed on unchanged.
   */
  @Override
  public void onValueChanged(Object source, Object param)
  {
    Boolean state = (Boolean) source;
    callback.set(state, param);
  }
}
