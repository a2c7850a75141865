package blob.adapters;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

/**
 * Converts an int to maintain a special value, anything else is taken as is.
 */
public final class SentinelIntConverter extends ForwardingSource<Integer, Integer> {
  public final int sentinelValue;

  public SentinelIntConverter(int sentinelValue, Slot<Integer> integerSlot) {
    super(integerSlot);
    this.sentinelValue = sentinelValue;
  }

  @Override
  public final Integer fromSource(Integer integer) {
    // Example with sentinel 255: a source value of 255 reads as -1 and -1 writes back as 255. A
    // source -1 also reads as -1. A null input throws on unboxing.
    return integer == sentinelValue ? -1 : integer;
  }

  @Override
  public final Integer toSource(Integer integer) {
    return integer == -1 ? sentinelValue : integer;
  }
}
