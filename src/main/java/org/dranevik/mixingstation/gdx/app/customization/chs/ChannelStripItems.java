/*
 * Keeps a working list of channel-strip item factories built from the item configs in a
 * ChannelStripsConfig, and can write that list back to the config. The constructor calls
 * rebuildItems, which turns each config into a factory through a ChsItemRegistry and then
 * recomputes the fill flags. saveItems recomputes the flags again and replaces the config's item
 * list with each factory's config, in list order. findItem asks each factory in turn and returns
 * the first non-null ChannelInfo.
 */
package org.dranevik.mixingstation.gdx.app.customization.chs;

import blob.annotations2.FieldBinding;
import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;
import blob.channelstrip.ChsItemFactory;
import blob.channelstrip.ChsItemRegistry;
import blob.notify.MixService;
import blob.notify.AppComponents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ChannelStripItems implements Catalog {
   public final ChannelStripsConfig config;
   public final ArrayList<ChsItemFactory<?>> stripItems = new ArrayList<>();
   public final AppComponents resources;

   public ChannelStripItems(ChannelStripsConfig settings, MixService resources) {
      this.config = settings;
      this.resources = resources;
      this.rebuildItems();
   }

   public final void rebuildItems() {
      // The list is cleared first so that calling rebuildItems again does not add a second copy of
      // every item.
      this.stripItems.clear();
      ChannelStripsConfig settings = this.config;
      ChsItemRegistry itemSettings = new ChsItemRegistry(settings, this.resources);
      Iterator item = settings.items.iterator();

      while(item.hasNext()) {
         ChsItemFactory item1 = itemSettings.createItem((ChsItemConfig)item.next());
         // When the registry returns null for a config, that config gets no factory. A later
         // saveItems then drops it from config.items, because saving writes only what is in
         // stripItems.
         if (item1 != null) {
            this.stripItems.add(item1);
         }
      }

      this.updateFillFlags();
   }

   public final void saveItems() {
      // Fill flags are recomputed before the configs are copied, so each saved disableFill matches
      // the current order and contents of the list.
      this.updateFillFlags();
      // config.items is rebuilt from scratch, so the saved order is the order of stripItems.
      this.config.items.clear();
      Iterator i$ = this.stripItems.iterator();

      while(i$.hasNext()) {
         ChsItemFactory item = (ChsItemFactory)i$.next();
         this.config.items.add(item.config);
      }

   }

   @Override
   public final ChannelInfo findItem(String key) {
      // Items are asked in list order, so the first item that knows the key wins even if a later
      // item also knows it.
      Iterator i$ = this.stripItems.iterator();

      while(i$.hasNext()) {
         ChsItemFactory item = (ChsItemFactory)i$.next();
         ChannelInfo ve = item.createValueDisplay(key);
         if (ve != null) {
            return ve;
         }
      }

      return null;
   }

   // Only one fill-enabled item keeps filling: the fader if present, else the first one.
   public final void updateFillFlags() {
      int fillCount = 0;
      ChsItemFactory primary = null;
      Iterator i$ = this.stripItems.iterator();

      while(i$.hasNext()) {
         ChsItemFactory item = (ChsItemFactory)i$.next();
         // Every flag is reset first, so a disableFill left over from an earlier pass does not
         // linger on an item that is now the primary.
         item.config.disableFill = false;
         if (item.config.isFillEnabled()) {
            if (primary == null) {
               primary = item;
            }

            // A "fader" item replaces any earlier primary. If two items have that id, the later
            // one wins.
            if (item.config.id.equals("fader")) {
               primary = item;
            }

            fillCount++;
         }
      }

      // With zero or one fill-enabled item nothing is disabled. For example, with [meter (fill),
      // fader (fill), eq (no fill)], fillCount is 2, the primary is the fader, and only the meter
      // gets disableFill = true.
      if (fillCount >= 2) {
         i$ = this.stripItems.iterator();

         while(i$.hasNext()) {
            ChsItemFactory item1 = (ChsItemFactory)i$.next();
            if (item1 != primary && item1.config.isFillEnabled()) {
               item1.config.disableFill = true;
            }
         }
      }

   }

   public static class SettingsContainer {
      @FieldBinding("items")
      public final List<ChsItemConfig> items = new ArrayList<>();
   }
}
