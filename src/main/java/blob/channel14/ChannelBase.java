/*
 * Runs a copy task for each target channel index in list order, pausing about 7 ms before each.
 * runOne blocks on a CallbackWaiter bound to host.copyParam until an OscCopyTask for that index
 * completes, and subclasses override runOne to change each step.
 */
package blob.channel14;

import blob.callback2.CallbackWaiter;
import blob.x32copy.X32CopyModule;
import blob.launcher.OscCopyTask;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ChannelBase
{
  public final X32CopyModule host;
  public final String name;
  public final int index;
  public final ArrayList<Integer> channels;

  public ChannelBase(final X32CopyModule host, final String name, final int index, final ArrayList<Integer> channels) {
    this.host = host;
    this.name = name;
    this.index = index;
    this.channels = channels;
  }

  public final void runAll()
    throws TimeoutException
  {
    for (final Integer index: channels) {
      try {
        // An interrupt during this pause is ignored and the loop goes on.
        Thread.sleep(7);
      }
      catch (InterruptedException ignored) {

      }

      try {
        runOne(index);
      }
      catch (TimeoutException e) {
        // A timeout on one target ends the whole loop, so later targets are not visited.
        throw new TimeoutException();
      }
    }
  }

  public void runOne(final int index)
    throws TimeoutException
  {
    new CallbackWaiter<Void>(host.copyParam).runAndWait(new OscCopyTask(index, 1, this));
  }
}
