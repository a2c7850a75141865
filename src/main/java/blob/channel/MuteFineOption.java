/*
 * Exposes one of two global user settings, mute enable or fine fader mode, as a boolean control.
 * The tree from getLabelSource stores its choice under src, the key that loadSettings reads into
 * mode and saveSettings writes back. activate binds a BooleanSetting to the matching global
 * setting and marks the control active.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.pref.ValueHolder;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

/**
 * Option that binds the mute-enable or the fine-mode setting.
 */
public final class MuteFineOption extends ChannelBase {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public int mode;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public MuteFineOption( int systemIndex, AppComponents globalApplicationY, String key )
   {
      super( systemIndex, globalApplicationY, key );
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final NamedList<ChannelNode> getLabelSource()
   {
      NamedList<ChannelNode> result = super.getLabelSource();
      
      ChannelNode channelNumber = ChannelNode.createWithName( "Value" );
      channelNumber.path = "src";
      
      ChannelNode midiChannel = ChannelNode.createWithName( "Mute enable" );
      // key3 values 0 and 1 are the mode values that activate and getName2 tell apart; both items
      // use scope 1.
      midiChannel.key3     = 0;
      midiChannel.scope = 1;
      channelNumber.addChild( midiChannel );
      
      ChannelNode muteMidiChannel = ChannelNode.createWithName( "Fine mode" );
      muteMidiChannel.key3     = 1;
      muteMidiChannel.scope = 1;
      channelNumber.addChild( muteMidiChannel );
      
      result.add( channelNumber );
      return result;
   }

   @Override
   public final void loadSettings( DevsonObject settings, boolean state )
   {
      // A missing src key falls back to 0, the mute-enable choice.
      mode = settings.getInt( 0, "src" );
   }

   @Override
   public final void saveSettings( DevsonObject settings )
   {
      settings.putInt( mode, "src" );
   }

   @Override
   public final void activate()
   {
      GlobalSettings appApi = host.getGlobalSettings();
      
      final ValueHolder v =
         switch( mode ) {
         // Only mode 1 selects fine fader mode, so 0 and any unknown value take the default branch
         // and bind the main enable setting.
         default -> appApi.userAppSettings.mainEnabledSetting;
         case 1 -> appApi.userAppSettings.fineFaderEnabledSetting;
         };
      
      AbstractSetting<Boolean> setting = new BooleanSetting( this );
      setting.bind( v );
      data = setting;
      setActive( true );
   }

   @Override
   public final String getName2()
   {
      // Matches activate, so every mode except 1 is named "Mute enable".
      if( mode != 1 )
      {
         return "Mute enable";
      }

      return "Fine mode";
   }
}
