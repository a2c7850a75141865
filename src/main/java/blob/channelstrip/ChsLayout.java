/*
 * Splits a visible height among channel strip item components into itemHeights, one entry per
 * item, with a fixed gap between neighbours. Items with a heightP take that share of the space and
 * others take their stored unit height. The first shown fill-enabled item gets whatever share is
 * left.
 */
package blob.channelstrip;

import blob.f0.Dimens;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ChsLayout
{
   public final boolean hideInvisible;

   public float[] itemHeights;
   public float gap;
   public float scrollPosition;

   public ChsLayout(boolean hideInvisible)
   {
      this.hideInvisible = hideInvisible;
   }

   public final void layout(ArrayList chsItems, float visibleHeight)
   {
      gap = Dimens.unit * 2;
      scrollPosition = visibleHeight;

      // The array is reused across calls while the item count stays the same; hidden items are not
      // written, so their entries keep 0 or an earlier value.
      if (itemHeights == null || itemHeights.length != chsItems.size())
      {
         itemHeights = new float[chsItems.size()];
      }

      float spaceToLayout = visibleHeight - (gap * (chsItems.size() - 1));
      float filledSpace = 0;
      boolean containsFiller = false;

      for (int p = 0; p < itemHeights.length; p++)
      {
         ChsItemComponent<?> component = (ChsItemComponent<?>) chsItems.get(p);

         if ((!hideInvisible) || component.config.isVisible())
         {
            ChsItemConfig config = component.owner.config;

            if (config.isFillEnabled() && !containsFiller)
            {
               containsFiller = true;
            }
            else
            {
               float f = config.heightP;

               if (f <= 0)
               {
                  float height = config.height * Dimens.unit;
                  itemHeights[p] = height;
                  // A fixed height is turned into a share; for example, 80 px of 400 counts as
                  // 0.2.
                  f = height / spaceToLayout;
               }
               else
               {
                  itemHeights[p] = f * spaceToLayout;
               }

               filledSpace += f;
            }
         }
      }

      // With spaceToLayout 400, one item at heightP 0.25 (100 px) and one fixed at 80 px (0.2),
      // the fill item gets (1 - 0.45) * 400 = 220; with no fill item this leftover goes unused.
      float remainingSpace = 1f - filledSpace;

      // the first shown fill item takes the share the other items left over
      for (int p = 0; p < itemHeights.length; p++)
      {
         ChsItemComponent<?> component = (ChsItemComponent<?>) chsItems.get(p);

         if ((!hideInvisible || component.config.isVisible()) && component.owner.config.isFillEnabled())
         {
            itemHeights[p] = remainingSpace * spaceToLayout;
            return;
         }
      }
   }
}
