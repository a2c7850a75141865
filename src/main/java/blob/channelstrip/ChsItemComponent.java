/*
 * Base for a channel strip item that wraps a widget and the factory that made it. update runs the
 * subclass's onUpdate, then marks the item visible, then fires the optional onLayoutDone job.
 */
package blob.channelstrip;

import blob.callbacks.SnippetJob;
import blob.mixer19.ParameterBase;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.ui3.Widget;

public abstract class ChsItemComponent<T extends Widget>
{
   public final T config;
   public final ChsItemFactory<?> owner;
   public boolean visible = true;
   public SnippetJob onLayoutDone;

   public ChsItemComponent(T config, ChsItemFactory<?> owner)
   {
      this.config = config;
      this.owner = owner;
   }

   public void update(ProcessorModule instance,
      ParameterBase instanceConfig, int chPosition, MixerBase<?> mixState)
   {
      onUpdate(instance, instanceConfig, chPosition, mixState);
      // Set after onUpdate, so a visible=false set inside onUpdate is overwritten.
      visible = true;

      if (onLayoutDone != null)
      {
         onLayoutDone.run();
      }
   }

   public abstract void onUpdate(ProcessorModule instanceReader,
      ParameterBase config, int chPosition, MixerBase<?> mixerState);
}
