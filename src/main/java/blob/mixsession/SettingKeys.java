/*
 * Holds typed keys for monitor, post, preference, direct-out and talkback settings, grouped by
 * nested classes. Some are new keys with their own names; others reuse ParamKeys instances, so two
 * names here can be the same key object.
 */
package blob.mixsession;

import blob.mixer27.DeviceRack;
import blob.model.TypedKey;
import blob.dynamics2.DelaySection;
import blob.dynamics2.ParamKeys;
import blob.zr.ItemList;
import blob.zr.Links;
import blob.zr.RoutingNode;

public final class SettingKeys {
   public static final TypedKey<DeviceRack> monitorKey;
   public static final TypedKey<Boolean>    postKey;
   public static final TypedKey<ItemList>   preferencesKey;
   public static final TypedKey<ItemList>   dirOutKey;
   /** The channel trim the FX-return routing resets; the PolarityKeys instance itself. */
   public static final TypedKey<Float>      retTrim;

   static {
      monitorKey = new TypedKey<>( DeviceRack.class, "automix" );
      postKey = TypedKey.booleanKey( "post" );
      preferencesKey = new TypedKey<>( ItemList.class, "preferences" );
      dirOutKey = new TypedKey<>( ItemList.class, "dirOut" );
      retTrim = ParamKeys.PolarityKeys.TRIM;
   }

   public static final class MonitorKeys {
      public static final TypedKey<Links>
                         monitorKey;

      static {
         // A different key from the outer monitorKey, which is named automix and typed DeviceRack.
         monitorKey = new TypedKey<>( Links.class, "monitor" );
      }

      public static final class ChannelKeys {
         public static final TypedKey<DelaySection> typeKey;
         public static final TypedKey<Float>        gainKey;
         public static final TypedKey<Boolean>      phantomKey;

         static {
            // These reuse ParamKeys instances: typeKey is ParamKeys.DELAY, gainKey is
            // ParamKeys.LEVEL and phantomKey is ParamKeys.MUTE, so a lookup under any of these
            // names reaches the same entry as the ParamKeys key.
            typeKey = ParamKeys.DELAY;
            gainKey = ParamKeys.LEVEL;
            phantomKey = ParamKeys.MUTE;
         }
      }
   }

   public static final class TalkbackKeys {
      public static final TypedKey<RoutingNode> talkbackKey;

      static {
         talkbackKey = new TypedKey<>( RoutingNode.class, "tb" );
      }

      public static final class TalkKeys {
         public static final TypedKey<Boolean> talkKey;
         public static final TypedKey<Float>   talkLevelKey;

         static {
            talkKey = TypedKey.booleanKey( "talk" );
            // The same instance as MonitorKeys.ChannelKeys.gainKey, since both are
            // ParamKeys.LEVEL.
            talkLevelKey = ParamKeys.LEVEL;
         }
      }
   }
}
