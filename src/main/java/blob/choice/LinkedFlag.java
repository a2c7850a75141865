package blob.choice;

import blob.binding7.Slot;
import blob.pref.ValueHolder;

/**
 * A strip's own on/off flag that can follow a shared flag. While link is set, reading returns the
 * linked flag's value; writes still go to the own value, which is read again once link is cleared.
 */
public final class LinkedFlag extends ValueHolder<Boolean> {
  /** The shared flag this one follows (a group's link flag), or null. */
  public Slot<Boolean> link;

  public LinkedFlag(Boolean value) {
    super(value);
  }

  @Override
  public Boolean get() {
    Slot<Boolean> shared = link;
    return shared != null ? shared.get() : value;
  }
}
