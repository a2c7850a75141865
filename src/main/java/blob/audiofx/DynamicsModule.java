/*
 * Groups three effect panels under a ModeSwitchPanel labelled Comp, EQ and Level, and fills them
 * from one VintageChannel effect. The constructor attaches the compressor, five-band equalizer and
 * shelf panel in label order. populate hands each panel the matching part of the channel, and
 * getPanels returns the panels in that same order.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.effects6.VintageChannel;
import blob.effects6.ChannelCompressor;
import blob.equalizer6.FiveBandEffect;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DynamicsModule extends ModeSwitchPanel {
   public final ModePanel compressor;
   public final FiveBandEffect equalizer;
   public final ShelfPanel levelMeter;

   public DynamicsModule(ActivityNavigator navigator) {
      super(navigator, new String[]{"Comp", "EQ", "Level"});
      this.compressor = new ModePanel(navigator);
      this.equalizer = new FiveBandEffect(navigator, 2);
      this.levelMeter = new ShelfPanel(navigator);
      this.addChild(this.compressor);
      this.addChild(this.equalizer);
      this.addChild(this.levelMeter);
   }

   @Override
   public final void populate(Effect<?> effect, ChannelState channelState, int index, MixerBase<?> mixer) {
      // Any effect other than a VintageChannel makes this cast throw ClassCastException.
      VintageChannel channel = (VintageChannel) effect;
      ChannelCompressor channelCompressor = channel.compressor;
      this.compressor.applyModeSettings(channelCompressor, null);
      this.equalizer.applyParams(channel.eq);
      this.levelMeter.applyShelfSettings(channel.level, null);
   }

   @Override
   public final Widget[] getPanels() {
      return new Widget[]{this.compressor, this.equalizer, this.levelMeter};
   }
}
