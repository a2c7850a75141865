/*
 * Configures a control with upper and lower threshold delegates, each pairing a controller range
 * with its own ThresholdParam, plus attack, release and an exponent slot. applyAll also applies
 * the lower threshold and sets the exponent to false.
 */
package blob.controls2;

import blob.binding4.DelegatingObserver;
import blob.dynamics6.ThresholdParam;
import blob.equalizer7.EqualizerBase;
import blob.filterchain.ModeViewController;
import blob.binding7.Slot;

public final class ThresholdControl extends BaseControl
{
  public final DelegatingObserver.TaggedDelegate lowerThreshold;

  public final Slot<Boolean> exponent;

  public ThresholdControl(ModeViewController util)
  {
    super(util);
    setRange(util.makeupRange);
    final DelegatingObserver.TaggedDelegate upperThreshold = new DelegatingObserver.TaggedDelegate<>(util.kneeRange, new ThresholdParam("Upper Thr"));
    setThreshold(upperThreshold);

    // The upper delegate is kept only through setThreshold, while the lower one is stored in a
    // field so applyAll can apply it again.
    lowerThreshold = new DelegatingObserver.TaggedDelegate<>(util.holdRange, new ThresholdParam("Lower Thr"));
    bindValue("lowerThr", lowerThreshold);
    setAttack(util.thresholdRange);
    setRelease(util.attackRange);
    exponent = util.listenOn;
    bindValue("exp", exponent);
  }

  @Override public final void applyAll(Object caller)
  {
    super.applyAll(caller);

    EqualizerBase.applyValue(lowerThreshold, caller);

    exponent.set(false, caller);
  }
}
