/*
 * Exposes one media player of the mixer as a control that either shows a text label or drives a
 * transport button or trim level. The type field picks the group (0 for labels, anything else for
 * controls), source picks the item within that group, and playerIndex picks the player.
 * getLabelSource builds a tree whose paths idx, type, src and valIdx are the keys the settings
 * methods use. activate resolves the player and either registers valueListener on a label signal
 * or binds data to a setting. deactivate removes the listener and forgets the player, so the two
 * are called as a pair.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.format.SerialHelper;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.setting.FloatSetting;
import blob.transport2.ButtonState;
import blob.transport2.TransportSource;

/**
 * Binds labels and transport controls of a media player.
 */
public class PlayerControl extends ChannelBase {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public TransportSource player;

   /**
    * One instance is shared by activate and deactivate, so the listener removed is the same object
    * that was added.
    */
   public final ValueListener valueListener;

   /**
    * An index into the mixer's meters array; activate treats a value outside it as no player.
    */
   public int playerIndex = 0;

   /**
    * 0 selects the label group, and any other value selects the control group.
    */
   public int type = 0;

   /**
    * Labels use 0 to 3, while controls use 0, 2 and 4 to 9, where 9 means a trim level.
    */
   public int source = 0;

   /**
    * An index into the player's level slots, read only for control source 9.
    */
   public int valueIndex = 0;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public PlayerControl( AppComponents globalApplicationY )
   {
      // This constructor fixes the key to usbply; the other one takes the key from the caller.
      super( 1, globalApplicationY, "usbply" );
      
      valueListener = new ValueListener();
   }

   public PlayerControl( String key, AppComponents globalApplicationY )
   {
      super( 1, globalApplicationY, key );
      
      valueListener = new ValueListener();
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   public static String extractText( Slot<?> property )
   {
      if( property != null )
      {
         // The slot's value must be a ButtonState; a null slot or a null state gives an empty
         // string rather than null.
         ButtonState state = (ButtonState) property.get();
         return state != null ? state.label : "";
      }
      
      return "";
   }

   @Override
   public final NamedList<ChannelNode> getLabelSource()
   {
      NamedList<ChannelNode> result = super.getLabelSource();
      
      // Create tree for USB players.
      ChannelNode player = ChannelNode.createWithName( "Player" );
      player.path = "idx";
      
      MixerBase mixer = host.getMixer();
      
      // One subtree is built for each meter entry, named after the file it currently reports, with
      // key3 set to its position in the array.
      for( int i = 0; i < mixer.meters.length; i++ )
      {
         TransportSource transport = mixer.meters[i];
         String fileName = transport.getCurrentFile();
         
         // The label items' key3 values are the source numbers that getValueText and getName2
         // read; for example, Elapsed Time is 1, which reads the position signal.
         ChannelNode playNode = ChannelNode.createWithName( "Labels" );
         playNode.key3 = 0;
         playNode.path = "src";
         
         ChannelNode title = ChannelNode.createWithName( "Title" );
         title.key3     = 0;
         title.scope = 0;
         playNode.addChild( title );
         
         ChannelNode playlist = ChannelNode.createWithName( "Playlist name" );
         playlist.key3     = 3;
         playlist.scope = 0;
         playNode.addChild( playlist );
         
         ChannelNode elapsed = ChannelNode.createWithName( "Elapsed Time" );
         elapsed.key3     = 1;
         elapsed.scope = 0;
         playNode.addChild( elapsed );
         
         ChannelNode remaining = ChannelNode.createWithName( "Remaining Time" );
         remaining.key3     = 2;
         remaining.scope = 0;
         playNode.addChild( remaining );
         
         ChannelNode mediaNode = ChannelNode.createWithName( fileName );
         mediaNode.key3 = i;
         mediaNode.path = "type";
         mediaNode.addChild( playNode );
         
         ChannelNode controlNode = ChannelNode.createWithName( "Controls" );
         controlNode.key3 = 1;
         controlNode.path = "src";
         mediaNode.addChild( controlNode );
         
         // Each control node is added only when the player exposes that signal, so the tree offers
         // only the buttons this player supports.
         if( transport.playSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "Play" );
            property.key3     = 2;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.stopSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "Stop" );
            property.key3     = 0;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.recordSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "Rec" );
            property.key3     = 4;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.fastForwardSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "FFW" );
            property.key3     = 5;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.rewindSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "REW" );
            property.key3     = 6;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.loopSignal() != null )
         {
            // The loop signal is listed as Next and the mute signal as Prev, the same names
            // getName2 gives for sources 7 and 8.
            ChannelNode property = ChannelNode.createWithName( "Next" );
            property.key3     = 7;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         if( transport.muteSignal() != null )
         {
            ChannelNode property = ChannelNode.createWithName( "Prev" );
            property.key3     = 8;
            property.scope = 1;
            controlNode.addChild( property );
         }
         
         Slot<Float>[] values = transport.levelSignals();
         
         // Trim entries are numbered from 1 for display, while key3 keeps the zero-based index;
         // three level slots give Trim 1 to Trim 3 with key3 values 0 to 2.
         if( values != null )
         {
            ChannelNode levels = ChannelNode.createWithName( "Trim" );
            levels.key3   = 9;
            levels.path = "valIdx";
            controlNode.addChild( levels );
            
            for( int v = 0; v < values.length; v++ )
            {
               ChannelNode level = ChannelNode.createWithName( "Trim " + ( v + 1 ));
               level.key3     = v;
               level.scope = 2;
               levels.addChild( level );
            }
         }
         
         player.addChild( mediaNode );
      }
      
      result.add( player );
      return result;
   }

   @Override
   public final String getValueText()
   {
      if( player != null )
      {
         // A missing signal or value gives an empty text, or a duration of 0 for sources 1 and 2.
         // A type-0 source outside 0 to 3 leaves this switch without returning and is looked up in
         // the control switch below.
         if( type == 0 )
         {
            switch( source )
            {
               case 0:
               {
                  Slot<String> property = player.nameSignal();
                  String value = property != null ? property.get() : null;
                  return value != null ? value : "";
               }
               
               case 1:
               {
                  Slot<Integer> property = player.positionSignal();
                  Integer value = property != null ? property.get() : null;
                  return SerialHelper.formatDuration( value != null ? value : 0 );
               }
               
               case 2:
               {
                  Slot<Integer> property = player.levelSignal();
                  Integer value = property != null ? property.get() : null;
                  return SerialHelper.formatDuration( value != null ? value : 0 );
               }
               
               case 3:
               {
                  Slot<String> property = player.titleSignal();
                  String value = property != null ? property.get() : null;
                  return value != null ? value : "";
               }
            }
         }
         
         // Control items show the label of the button's current state through extractText, and any
         // source not listed, including 9, gives an empty string.
         switch( source )
         {
            case 0:
               return extractText( player.stopSignal() );
            case 2:
               return extractText( player.playSignal() );
            case 4:
               return extractText( player.recordSignal() );
            case 5:
               return extractText( player.fastForwardSignal() );
            case 6:
               return extractText( player.rewindSignal() );
            case 7:
               return extractText( player.loopSignal() );
            case 8:
               return extractText( player.muteSignal() );
         }
      }
      
      return "";
   }

   @Override
   public void loadSettings( DevsonObject settings, boolean state )
   {
      // type and source fall back to their current values when the key is absent, while idx and
      // valIdx fall back to 0.
      type              = settings.getInt( type, "type" );
      source              = settings.getInt( source, "src" );
      playerIndex               = settings.getInt( 0, "idx" );
      valueIndex = settings.getInt( 0, "valIdx" );
   }

   @Override
   public final void saveSettings( DevsonObject settings )
   {
      settings.putInt( type, "type" );
      settings.putInt( source, "src" );
      settings.putInt( playerIndex, "idx" );
      settings.putInt( valueIndex, "valIdx" );
   }

   @Override
   public final void deactivate()
   {
      ((NetHeaderBase) data).refresh();
      
      // This runs after data was refreshed above, so data must be a NetHeaderBase at this point,
      // or the cast throws ClassCastException.
      super.deactivate();
      
      TransportSource player = this.player;
      
      // When activate found no player, there is no listener to remove.
      if( player == null )
      {
         return;
      }
      
      // Remove the listener from the label signals.
      Slot<String> property = player.nameSignal();
      ValueListener valueListener = this.valueListener;
      
      // The listener is removed from the name, level and position signals regardless of which one
      // activate registered it on, each guarded by the same null check as in activate.
      if( property != null )
      {
         property.removeListener( valueListener );
      }
      
      Slot<Integer> property2 = player.levelSignal();
      
      if( property2 != null )
      {
         property2.removeListener( valueListener );
      }
      
      Slot<Integer> property3 = player.positionSignal();
      
      if( property3 != null )
      {
         property3.removeListener( valueListener );
      }
      
      // Clear stored player.
      this.player = null;
   }

   public final boolean bindProperty( Slot<ButtonState> property )
   {
      // Returns false without touching data when the player lacks this signal, which makes
      // activate return before marking the control active.
      if( property == null )
      {
         return false;
      }
      
      AbstractSetting<Boolean> setting = new BooleanSetting( this );
      // The adapter presents the button-state slot as the Boolean slot that the setting binds to.
      setting.bind( new ButtonState.ButtonStateAdapter( property ));
      data = setting;
      return true;
   }

   @Override
   public final void activate()
   {
      // Look up the selected player.
      MixerBase mixer = host.getMixer();
      TransportSource[] meters = mixer.meters;
      
      int k = playerIndex;
      
      // An index outside the meters array leaves player null, so nothing is bound or activated.
      if( k >= 0 && k < meters.length )
      {
         player = meters[k];
      }
      else
      {
         player = null;
      }
      
      TransportSource player = this.player;
      
      if( player != null )
      {
         int type      = this.type;
         int source      = this.source;
         
         // Label values are read on demand by getValueText, and the listener only forwards
         // changes. Source 3 registers no listener here but is still marked active.
         if( type == 0 )
         {
            ValueListener valueListener = this.valueListener;
            
            switch( source )
            {
               case 0:
                  Slot<String> property = player.nameSignal();
                  
                  if( property != null )
                  {
                     property.addListener( valueListener );
                  }
                  
                  break;
               
               case 2:
                  Slot<Integer> property2 = player.levelSignal();
                  
                  if( property2 != null )
                  {
                     property2.addListener( valueListener );
                  }
                  
                  break;
               
               case 1:
                  Slot<Integer> property3 = player.positionSignal();
                  
                  if( property3 != null )
                  {
                     property3.addListener( valueListener );
                  }
                  
                  break;
            }
            
            setActive( true );
            return;
         }
         
         // In the control group, each button source binds its signal through bindProperty and
         // returns early when that signal is missing.
         switch( source )
         {
            case 0:
               if( !bindProperty( player.stopSignal() ))
               {
                  return;
               }
               
               break;
            
            case 2:
               if( !bindProperty( player.playSignal() ))
               {
                  return;
               }
               
               break;
            
            case 4:
               if( !bindProperty( player.recordSignal() ))
               {
                  return;
               }
               
               break;
            
            case 5:
               if( !bindProperty( player.fastForwardSignal() ))
               {
                  return;
               }
               
               break;
            
            case 6:
               if( !bindProperty( player.rewindSignal() ))
               {
                  return;
               }
               
               break;
            
            case 7:
               if( !bindProperty( player.loopSignal() ))
               {
                  return;
               }
               
               break;
            
            case 8:
               if( !bindProperty( player.muteSignal() ))
               {
                  return;
               }
               
               break;
            
            case 9:
               Slot<Float>[] values = player.levelSignals();
               
               // The trim slot is bound only when the player has level slots and valueIndex lies
               // inside them; otherwise the method returns and the control stays inactive.
               if( values == null || valueIndex < 0 || valueIndex >= values.length )
               {
                  return;
               }
               
               AbstractSetting<Float> setting = new FloatSetting( this );
               Slot<Float> property4 = values[valueIndex];
               setting.bind( property4 );
               data = setting;
               break;
         }
         
         // A source not listed above reaches this point with data unchanged and still marks the
         // control active.
         setActive( true );
      }
   }

   @Override
   public final String getName2()
   {
      final int type =
         this.type
      ,   source = 
         this.source;
      
      // Unknown combinations give an empty string, and so does type 0 with a control source such
      // as 4.
      if( type == 0 )
      {
         switch( source )
         {
            case 0:
               return "Title";
            
            case 1:
               return "ETime";
            
            case 2:
               return "RTime";
            
            case 3:
               return "Playlist";
         }
      }
      else
      {
         switch( source )
         {
            case 0:
               return "Stop";
            
            case 2:
               return "Play";
            
            case 4:
               return "Rec";
            
            case 5:
               return "FFW";
            
            case 6:
               return "REW";
            
            case 7:
               return "Next";
            
            case 8:
               return "Previous";
         }
      }
      
      return "";
   }

   //~ Inner Classes ---------------------------------------------------------------------------------------------------

   public final class ValueListener implements Callback {

      @Override
      public final void onValueChanged( Object newValue, Object value )
      {
         // Every change on a watched label signal is passed to dispatch with the second argument
         // and fixed flags false, true, false and 0.
         dispatch( false, true, false, value, 0 );
      }
   }
}
