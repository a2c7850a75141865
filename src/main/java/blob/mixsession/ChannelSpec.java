/*
 * Names a channel either by a source layer, with index 0, or by an index alone.
 */
package blob.mixsession;

import blob.layer3.Layer;

public final class ChannelSpec {
   public final int index;
   public Layer source;

   public ChannelSpec(Layer src) {
      this.index = 0;
      this.source = src;
   }

   public ChannelSpec(int index) {
      this.index = index;
   }
}
