/*
 * Copies a source channel onto each target index. For each target it first waits for a ChannelTask
 * that sends the copy message. Then, if bit 10 of tuneIndex is set, it writes the source channel's
 * muteSlots and dcaSlots values onto the target's slots through a ValueSyncer taken from the
 * session.
 */
package blob.channel14;

import blob.callback2.CallbackWaiter;
import blob.d4.SettingsCodec;
import blob.x32copy.X32CopyModule;
import blob.dynamics2.MuteGroups;
import blob.module.ProcessorModule;
import blob.x322.BaseMixerSession;
import blob.binding7.Slot;
import blob.sync.Syncable;
import blob.sync.ValueSyncer;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public final class ChannelCopier extends ChannelBase
{
  /**
   * Holds the constructor's sourceIndex argument, while the inherited index holds its tuneIndex
   * argument; ChannelTask sends both values.
   */
  public final int tuneIndex;

  public ChannelCopier(final X32CopyModule host, final int tuneIndex, final ArrayList<Integer> target, final int sourceIndex)
  {
    super(host, "channel", tuneIndex, target);
    this.tuneIndex = sourceIndex;
  }

  @Override
  public final void runOne(final int index)
    throws TimeoutException
  {
    final CallbackWaiter<Void> loop = new CallbackWaiter<Void>(host.copyParam);

    // If this wait times out, the exception leaves runOne before any flag slot is copied.
    loop.runAndWait(new ChannelTask(this, index));

    if (SettingsCodec.testBit(tuneIndex, 10)) {
      final BaseMixerSession session = host.session;
      final ProcessorModule[] channels = session.channels;
      // The source is the channel at the inherited index, and the target is the one at this call's
      // index.
      final ProcessorModule sourceCopier = channels[this.index];
      final ProcessorModule targetCopier = channels[index];

      // If either channel has no MuteGroups, the flag copy is skipped and only the copy message
      // was sent.
      if (targetCopier.modulation != null && sourceCopier.modulation != null) {
        // The casts below need createMixRouting to return a ValueSyncer.
        final Syncable beacon = session.createMixRouting();

        try {
          // keeps the InterruptedException handler below valid
          if (false) {
            throw (InterruptedException) null;
          }
          // copies both flag arrays of the source channel onto the target
          final MuteGroups target = targetCopier.modulation;
          final MuteGroups source = sourceCopier.modulation;
          final Slot<Boolean>[] targetGroups = target.muteSlots;
          final Slot<Boolean>[] sourceGroups = source.muteSlots;
          int extraIndex = 0;
          // Both loops run to the target array's length and read the source at the same position,
          // so each source array must be at least as long as the target's.
          for (int groupIndex = 0; groupIndex < targetGroups.length; groupIndex++) {
            final Slot<Boolean> slot = targetGroups[groupIndex];
            final Object value = sourceGroups[groupIndex].get();
            ((ValueSyncer) beacon).setValue(slot, value);
          }
          final Slot<Boolean>[] targetExtras = target.dcaSlots;
          final Slot<Boolean>[] sourceExtras = source.dcaSlots;
          for (; extraIndex < targetExtras.length; extraIndex++) {
            final Slot<Boolean> slot = targetExtras[extraIndex];
            final Object value = sourceExtras[extraIndex].get();
            ((ValueSyncer) beacon).setValue(slot, value);
          }
        }
        catch (InterruptedException e) {

        }
      }
    }
  }
}
