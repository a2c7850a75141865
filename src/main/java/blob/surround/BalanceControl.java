/*
 * Keeps two nodes' pan positions mirrored through two listeners. A change on the source writes
 * target X = 1 - source Y and target Y = source X. A change on the target writes source X = target
 * Y and source Y = 1 - target X, so source (0.2, 0.7) gives target (0.3, 0.2) and maps back the
 * same way. Writes carry this object as their source and both listeners skip those, and release
 * detaches all four listeners.
 */
package blob.surround;

import blob.mixer18.Subscription;
import blob.model.Node2;
import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Couples the pan parameters of two nodes: a change on one node is written to
 * the other with the X and Y axes swapped, one of them inverted.
 */
public final class BalanceControl implements Subscription
{
  public final Node2 source;
  public final Slot<Float> gainLeft;
  public final Slot<Float> gainRight;
  public final Slot<Float> volumeLeft;
  public final Slot<Float> volumeRight;

  public final LeftListener leftListener = new LeftListener();
  public final RightListener rightListener = new RightListener();

  public BalanceControl(Node2 source, Node2 target)
  {
    this.source = source;
    this.gainLeft = source.<Float>getTyped(SurroundPanController.PAN_X_PARAM);
    this.gainRight = source.<Float>getTyped(SurroundPanController.PAN_Y_PARAM);
    this.volumeLeft = target.<Float>getTyped(SurroundPanController.PAN_X_PARAM);
    this.volumeRight = target.<Float>getTyped(SurroundPanController.PAN_Y_PARAM);

    // Subscribe to source
    this.gainLeft.addListener(leftListener);
    this.gainRight.addListener(leftListener);

    this.volumeLeft.addListener(rightListener);
    this.volumeRight.addListener(rightListener);
  }

  @Override
  public void release()
  {
    this.gainLeft.removeListener(leftListener);
    this.gainRight.removeListener(leftListener);

    this.volumeLeft.removeListener(rightListener);
    this.volumeRight.removeListener(rightListener);
  }

  @Override
  public String getKey()
  {
    // Keyed by the source node's path.
    return this.source.getPath();
  }

  public final class LeftListener implements Callback
  {
    @Override
    public void onValueChanged(Object value, Object source)
    {
      // Own writes and changes without a source are ignored, which stops the echo between the two
      // nodes.
      if (source == BalanceControl.this || source == null)
        return;

      float newGain = gainLeft.get();

      applyIfChanged(1 - gainRight.get(), volumeLeft);
      applyIfChanged(newGain, volumeRight);
    }
  }

  public final class RightListener implements Callback
  {
    @Override
    public void onValueChanged(Object value, Object source)
    {
      if (source == BalanceControl.this || source == null)
        return;

      float leftVolume = volumeLeft.get();

      applyIfChanged(volumeRight.get(), gainLeft);
      applyIfChanged(1 - leftVolume, gainRight);
    }
  }

  public void applyIfChanged(float value, Slot slot)
  {
    Float oldValue = (Float) slot.get();

    // Near-equal values are skipped so rounding differences do not fire extra changes.
    if (SerialHelper.approxEquals(oldValue, value))
      return;

    slot.set(value, this);
  }
}
