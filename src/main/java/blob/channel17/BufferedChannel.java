/*
 * An empty ParameterCalculator subclass that passes all four constructor arguments to its
 * superclass; ChannelFactory.createBinding creates it and then sets its baseOffset.
 */
package blob.channel17;

import blob.mixer20.Bus;
import blob.parameters2.ParameterCalculator;
import blob.effects.quad.EffectBase;
import blob.dungeon.state.DungeonStateView;

public final class BufferedChannel extends ParameterCalculator {
   public BufferedChannel(EffectBase button, DungeonStateView view, Bus bus, int index) {
      super(button, view, bus, index);
   }
}
