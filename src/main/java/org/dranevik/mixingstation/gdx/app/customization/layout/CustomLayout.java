/*
 * Holds a named user layout with two element lists, one for portrait and one for landscape, plus
 * its CustomLayoutSettings. toConfig writes both lists under "pItems" and "lItems", the id, and
 * the settings' entries, all into one flat object. load reads the settings back from the top level
 * of that same object, copies a legacy "items" list into both keys, and then loads each list
 * element by element through a WidgetContext. getItemsFor chooses which list the UI uses.
 */
package org.dranevik.mixingstation.gdx.app.customization.layout;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.Populator;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.notify.MixService;
import blob.widgets.WidgetContext;

public final class CustomLayout {
   public final CustomLayoutSettings settings = new CustomLayoutSettings();
   public final ElementList portraitItems;
   public ElementList landscapeItems;
   public String id;
   public final CustomLayoutManager host;

   public final DevsonObject toConfig() {
      DevsonObject config = new DevsonObject();
      DevsonValue pItems = this.portraitItems.saveAll();
      DevsonValue lItems = this.landscapeItems.saveAll();
      config.putValues(pItems, "pItems");
      config.putValues(lItems, "lItems");
      config.putString("id", this.id);
      // The settings entries sit at the top level beside the item lists; load's populate reads
      // them back from that level.
      config.entries.putAll(this.settings.getSettings().entries);
      return config;
   }

   public final String getName() {
      return this.settings.name;
   }

   public final ElementList getItemsFor(int orientation) {
      // With orientationMode 0 the landscape list is always used. Otherwise orientation 2 selects
      // portrait; for example, mode 1 with orientation 1 gives landscape.
      if (this.settings.orientationMode == 0) {
         return this.landscapeItems;
      } else {
         return orientation == 2 ? this.portraitItems : this.landscapeItems;
      }
   }

   public final void load(DevsonObject config, MixService resources) throws DevsonException {
      CustomLayoutSettings layoutSettings = this.settings;
      Populator.populate(config, layoutSettings, false);
      // One action source is shared by the elements of both lists.
      ActionSource actionDispatcher = resources.createActionSource(resources);
      DevsonValue items = config.getValues("items");
      // older layouts stored a single item list for both orientations
      if (items != null) {
         // These writes overwrite any "lItems" or "pItems" already in the object.
         config.putValues(items, "lItems");
         config.putValues(items, "pItems");
      }

      ElementList list = this.landscapeItems;
      WidgetContext ctx = new WidgetContext(resources, list);
      // A missing key gives an empty array, so that list gets no new elements. load does not clear
      // either list first.
      DevsonObject[] objects = config.getObjects("lItems", new DevsonObject[0]);
      int count = objects.length;

      int i;
      DevsonObject wc;
      Element element;
      for(i = 0; i < count; ++i) {
         wc = objects[i];
         element = ctx.load(wc, actionDispatcher);
         // Elements that fail to load come back null and are skipped. Insert errors are swallowed,
         // so one bad element does not stop the rest.
         if (element != null) {
            try {
               this.landscapeItems.insertItem(-1, element);
            } catch (DevsonException ignored) {
            }
         }
      }

      list = this.portraitItems;
      ctx = new WidgetContext(resources, list);
      objects = config.getObjects("pItems", new DevsonObject[0]);
      count = objects.length;

      for(i = 0; i < count; ++i) {
         wc = objects[i];
         element = ctx.load(wc, actionDispatcher);
         if (element != null) {
            try {
               list.insertItem(-1, element);
            } catch (DevsonException ignored) {
            }
         }
      }

   }

   public CustomLayout(CustomLayoutManager host, String id, String name) {
      // Both lists are created with this layout as their owner.
      this.portraitItems = new ElementList(this);
      this.landscapeItems = new ElementList(this);
      this.id = id;
      this.settings.name = name;
      this.host = host;
   }

   public final void setName(String name) {
      this.settings.name = name;
   }
}
