/*
 * Reconfigures a channel's compressor side-chain sends when busSelector changes. The listener
 * calls applyMode with the previous value and then schedules the track manager's task. applyMode
 * lets a mode-specific consumer adjust the matching send on every channel of each bus that carries
 * this channel's target route, then updates this channel's own sends to other channels.
 */
package blob.compressor3;

import blob.binding4.ScaledFloatProperty;
import blob.dynamics2.ParamKeys;
import blob.util2.Action;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.registry.NodeFactory;
import blob.patching.RoutingFactory;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class CompressorController extends DataModelNode implements Callback
{
  public final ProcessorModule channel;
  public final MixerBase<?> trackManager;
  public final ScaledFloatProperty busSelector;

  /**
   * True only when the busCfg node has a MODE slot holding 2; a missing slot gives false.
   */
  public static boolean isSidechainBus(final ProcessorModule module)
  {
    final Slot mode = module.root.findNode("busCfg").getTyped(ParamKeys.MODE);
    return mode
      != null && ((Integer)mode.get()).intValue() == 2;
  }

  public CompressorController(final ProcessorModule channel, final MixerBase trackManager, final ScaledFloatProperty busSelector)
  {
    this.channel = channel;
    this.trackManager = trackManager;
    this.busSelector = busSelector;

    busSelector.addListener(this);
  }

  @Override
  public final void onValueChanged(final Object oldValue, final Object newValue)
  {
    // Receives the value before the change, not the new one.
    applyMode(((Integer)oldValue).intValue());
    trackManager.scheduleTask();
  }

  public final void applyMode(final int modeIndex)
  {
    final MixerBase<?> trackManager = this.trackManager;
    final ProcessorModule channel = this.channel;

    // Mode 0 hands bus-side sends to CompressorSideBinder, then enables each of this channel's
    // other sends only where that channel is a sidechain bus, reattaching its stored level.
    if (modeIndex == 0) {
      final Action.BiConsumer<ProcessorModule, CompressorSideParam> consumer = new CompressorSideBinder();
      forEachSideTarget(consumer);

      for (final SendTrack send : channel.main.sends) {
        final int index = send.index;

        if (index != channel.channelState.index) {
          final ProcessorModule otherChannel = trackManager.channels[index];
          // This cast needs every send in main.sends to be a CompressorSideParam.
          final CompressorSideParam sideParam = (CompressorSideParam)send;

          sideParam.enabled2 = isSidechainBus(otherChannel);
          sideParam.setSideEnabled(true);
        }
      }
    }
    else if (modeIndex == 1) {
      // Mode 1 runs the same own-send loop as mode 0, with RoutingFactory(9) as the bus-side
      // consumer.
      final RoutingFactory factory = new RoutingFactory(9);
      forEachSideTarget(factory);

      for (final SendTrack send : channel.main.sends) {
        final int index = send.index;

        if (index != channel.channelState.index) {
          final ProcessorModule otherChannel = trackManager.channels[index];
          final CompressorSideParam sideParam = (CompressorSideParam)send;

          sideParam.enabled2 = isSidechainBus(otherChannel);
          sideParam.setSideEnabled(true);
        }
      }
    }
    else if (modeIndex == 2) {
      // Mode 2 clears enabled2 on every other send but does not call setSideEnabled, so level
      // slots stay attached. Any other mode index does nothing.
      final NodeFactory factory = new NodeFactory(this);
      forEachSideTarget(factory);

      for (final SendTrack send : channel.main.sends) {
        final int index = send.index;

        if (index != channel.channelState
          .index) {
          final ProcessorModule otherChannel = trackManager.channels[index];
          final CompressorSideParam sideParam = (CompressorSideParam)send;

          sideParam.enabled2 = false;
        }
      }
    }
  }

  public final void forEachSideTarget(final Action.BiConsumer<ProcessorModule, CompressorSideParam> consumer)
  {
    final MixerBase<?> trackManager = this.trackManager;
    final ProcessorModule channel = this.channel;

    // Each channel on a qualifying bus passes only its first send aimed at this channel to the
    // consumer, because the break stops the search.
    for (final Bus bus : trackManager.model.getBuses()) {
      if (!bus.containsRouteId(channel.channelState.target.id)) {
        continue;
      }

      for (final ProcessorModule busChannel : trackManager.getChannelsOf(bus)) {
        for (final SendTrack send : busChannel.main.sends) {
          if (send.index == channel.channelState.index) {
            consumer.accept(busChannel, (CompressorSideParam)send);
            break;
          }
        }
      }
    }
  }
}
