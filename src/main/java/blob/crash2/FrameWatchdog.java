package blob.crash2;

/**
 * Holds the frame count last seen, for comparison with LauncherDelegate.createCount.
 */
public class FrameWatchdog extends AnrWatchdog {

  /** Frame count seen at the last check. */
  public int lastFrameCount;

}
