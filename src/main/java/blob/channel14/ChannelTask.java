/*
 * Runnable that has the owner's host send one copy message carrying the owner's index, this target
 * index, the owner's tuneIndex and its name.
 */
package blob.channel14;

public final class ChannelTask
  implements Runnable {
  public final ChannelCopier owner;
  public final int index;
  public ChannelTask(final ChannelCopier owner, final int index) {
    this.owner = owner;
    this.index = index;
  }
  @Override
  public final void run() {
    owner.host.sendCopyMessage(owner.index, index, owner.tuneIndex, owner.name);
  }
}
