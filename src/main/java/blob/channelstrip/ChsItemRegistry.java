/*
 * Holds the catalog of channel strip item types and builds the factory for a stored item config.
 * createDefaultItems lists each type as an id, a label and a group name. createItem maps a
 * config's id to its ChsItemFactory subclass, passes the shared strips config or app components to
 * some factories, and calls onAttach on a few. Every id in the default list has a case in
 * createItem.
 */
package blob.channelstrip;

import blob.stripitems.DiagramItem;
import blob.stripitems.ScaledItem;
import blob.stripitems.ControlItem;
import blob.stripitems.MixOnItem;
import blob.stripitems.ScribbleStripFactory;
import blob.stripitems.GateItem;
import blob.stripitems.ControlNodeFactory;
import blob.stripitems.PlayerStripFactory;
import blob.stripitems.ToggleGroupItem;
import blob.stripitems.KnobNodeFactory;
import blob.stripitems.SimpleProcessorFactory;
import blob.stripitems.PlainProcessorItem;
import blob.stripitems.KnobItem;
import blob.stripitems.MeterStripFactory;
import blob.stripitems.ItemsItem;
import blob.stripitems.SlotItem;
import blob.stripitems.MuteItem;
import blob.stripitems.SettingToggleItem;
import blob.stripitems.SendStripFactory;
import blob.stripitems.ButtonStripFactory;
import blob.stripitems.BehaviorItem;
import blob.stripitems.MeterItem;
import blob.stripitems.GainNodeFactory;
import blob.stripitems.SendsStripFactory;
import blob.stripitems.SourceNameItem;
import blob.stripitems.FaderStripFactory;
import blob.stripitems.ModuleItem;
import blob.notify.AppComponents;
import blob.failure.NamedItem;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.gdx.app.customization.chs.impl.ChsFader;

public final class ChsItemRegistry
{
   public final ChannelStripsConfig stripsConfig;
   public final AppComponents resources;

   public ChsItemRegistry(ChannelStripsConfig stripsConfig, AppComponents resources)
   {
      this.stripsConfig = stripsConfig;
      this.resources = resources;
   }

   /**
    * Returns a raw list of ChsItemInfo in display order, split into five sections by the group
    * string reused across the adds.
    */
   public static ArrayList createDefaultItems()
   {
      //noinspection rawtypes
      ArrayList items = new ArrayList();
      String g = "General";
      items.add(new ChsItemInfo("chBtn", "Channel Button", g));
      items.add(new ChsItemInfo("mute", "Mute", g));
      items.add(new ChsItemInfo("solo", "PAFL/Solo", g));
      items.add(new ChsItemInfo("fader", "Fader", g));
      items.add(new ChsItemInfo("mainlr", "Mix on", g));
      items.add(new ChsItemInfo("pan", "Pan", g));
      items.add(new ChsItemInfo("gain", "Gain", g));
      items.add(new ChsItemInfo("gateThr", "Gate Thr", g));
      items.add(new ChsItemInfo("dynThr", "Comp Thr", g));
      items.add(new ChsItemInfo("sends", "Sends", g));

      g = "Indicators";
      items.add(new ChsItemInfo("meter", "Meter", g));
      items.add(new ChsItemInfo("mixTarget", "Mix Target", g));
      items.add(new ChsItemInfo("icon", "Channel Icon", g));
      items.add(new ChsItemInfo("inSrc", "Signal Source", g));
      items.add(new ChsItemInfo("dca", "DCA Label", g));
      items.add(new ChsItemInfo("mgrp", "Mute-Group Label", g));
      items.add(new ChsItemInfo("info", "Info", g));
      items.add(new ChsItemInfo("amm", "Automix", g));

      g = "RF";
      items.add(new ChsItemInfo("rfBat", "RF Battery", g));
      items.add(new ChsItemInfo("rf", "RF Bat+Sig", g));

      g = "Diagrams";
      items.add(new ChsItemInfo("peq", "PEQ", g));
      items.add(new ChsItemInfo("gateDiag", "Gate Diagram", g));
      items.add(new ChsItemInfo("dynDiag", "Comp Diagram", g));
      items.add(new ChsItemInfo("surrPan", "Surround Pan", g));
      items.add(new ChsItemInfo("ins0", "Insert 1", g));
      items.add(new ChsItemInfo("ins1", "Insert 2", g));
      items.add(new ChsItemInfo("ins2", "Insert 3", g));
      items.add(new ChsItemInfo("ins3", "Insert 4", g));
      items.add(new ChsItemInfo("sendEq", "Send-EQ", g));

      g = "Custom";
      items.add(new ChsItemInfo("cBtn", "Button", g));
      items.add(new ChsItemInfo("cSld", "Slider", g));

      return items;
   }

   /**
    * Returns null for an id with no case; a null id makes the string switch throw
    * NullPointerException.
    */
   public final ChsItemFactory<?> createItem(ChsItemConfig itemConfig)
   {
      switch (itemConfig.id)
      {
         case "chBtn":
            // Factories built with stripsConfig get the shared channel strip settings;
            // ButtonStripFactory is also the only type that isResizable reports as not resizable.
            return new ButtonStripFactory(itemConfig, stripsConfig);

         case "fader":
            return new ChsFader(itemConfig, stripsConfig);

         case "solo":
            return new SendStripFactory(itemConfig);

         case "icon":
            return new MeterStripFactory(itemConfig);

         case "gain":
            return new ModuleItem(itemConfig, stripsConfig);

         case "sends":
            ChsItemFactory<?> r = new SendsStripFactory(itemConfig);
            // Only sends, info and cBtn get onAttach here; every other factory is returned without
            // it.
            r.onAttach();
            return r;

         case "pan":
            return new KnobNodeFactory(itemConfig, stripsConfig);

         case "rf":
            return new ControlNodeFactory(itemConfig);

         case "rfBat":
            return new GainNodeFactory(itemConfig);

         case "info":
            // ItemsItem is the type that ChsItemFactory.isSeparator reports true for.
            r = new ItemsItem(itemConfig);
            r.onAttach();
            return r;

         case "amm":
            r = new PlayerStripFactory(itemConfig);
            // A non-positive heightP would make ChsLayout use the fixed unit height, so the
            // automix item defaults to 30% of the layout space instead.
            if (itemConfig.heightP <= 0) itemConfig.heightP = 0.3f;
            return r;

         case "peq":
            return new SimpleProcessorFactory(itemConfig);

         case "inSrc":
            return new BehaviorItem(itemConfig);

         case "mgrp":
            return new ToggleGroupItem(itemConfig);

         case "dca":
            return new MuteItem(itemConfig);

         case "cBtn":
            PlainProcessorItem g = new PlainProcessorItem(
               itemConfig, resources, new PlainProcessorItem.PlainProcessor());
            // The element's owner is set to the factory before onAttach runs, so onAttach sees
            // that link in place.
            g.element.owner = g;
            g.onAttach();
            return g;

         case "cSld":
            return new KnobItem(itemConfig, stripsConfig, resources);

         case "mute":
            return new SettingToggleItem(itemConfig);

         case "mainlr":
            return new MixOnItem(itemConfig);

         case "gateThr":
            return new GateItem(itemConfig, stripsConfig);

         case "dynThr":
            return  new ControlItem(itemConfig, stripsConfig);

         case "gateDiag":
            return new ScaledItem(itemConfig);

         case "dynDiag":
            return new FaderStripFactory(itemConfig);

         case "meter":
            MeterItem q = new MeterItem(itemConfig);
            // the meter fills the space left over by the other items
            itemConfig.fillEnabled = true;
            // Because fillEnabled is forced on, ChsLayout gives the first shown fill item the
            // leftover share; this 0.3 default only counts when another shown fill item comes
            // before the meter.
            if (itemConfig.heightP <= 0) itemConfig.heightP = 0.3f;
            return q;

         case "mixTarget":
            return new SourceNameItem(itemConfig);

         case "surrPan":
            return new DiagramItem(itemConfig);

         case "ins0":
            // The four insert ids share SlotItem and differ only by the slot index, 0 to 3.
            return new SlotItem(itemConfig, 0);

         case "ins1":
            return new SlotItem(itemConfig, 1);

         case "ins2":
            return new SlotItem(itemConfig, 2);

         case "ins3":
            return new SlotItem(itemConfig, 3);

         case "sendEq":
            return new ScribbleStripFactory(itemConfig);
      }

      return null;
   }

   /**
    * Catalog entry whose getKey returns the group, not the id, so code using it as KeyedNamed sees
    * the section name, while id stays a plain field.
    */
   public static final class ChsItemInfo implements blob.e4.KeyedNamed
   {
      public final String id;
      public final String label;
      public final String group;

      public ChsItemInfo(String id, String label, String group)
      {
         this.id = id;
         this.label = label;
         this.group = group;
      }

      @Override
      public final String getKey()
      {
         return group;
      }

      @Override
      public final String getName()
      {
         return label;
      }
   }
}
