/*
 * Exposes one macro of the host as a boolean control whose behaviour on a write depends on a
 * stored mode. getLabelSource offers the macro list and the four modes as tree nodes whose paths,
 * mid and m, are the same keys that loadSettings and saveSettings use. activate finds the macro
 * whose unique id matches the stored id. It then binds a BooleanSetting either to a
 * TriggerBinding, which reads the macro's playing state and routes writes to a mode-specific
 * action, or straight to the macro's enabled state. The setting goes into data, and the control is
 * marked active only when a match is found.
 */
package blob.channel;

import blob.values.ValueSetter;
import blob.devson.DevsonObject;
import blob.netconstraints.ResultCallback;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.pref.ValueHolder;
import blob.macro.MacroController;
import blob.macro.MacroManager;
import blob.callbacks.CallbackDispatcher;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * Binds a macro's playing state or its enabled state.
 */
public final class MacroControl extends ChannelBase {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public String macroId;

   /**
    * Modes 0, 1 and 2 bind through a TriggerBinding with different actions, and any other value
    * binds the enabled state directly.
    */
   public int mode;

   /**
    * Set by activate when a macro matches and null before that, in which case getName2 returns a
    * generic label.
    */
   public MacroController macro;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public MacroControl( int systemIndex, AppComponents globalApplicationY, String routeKey )
   {
      super( systemIndex, globalApplicationY, routeKey );
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final NamedList<ChannelNode> getLabelSource()
   {
      NamedList<ChannelNode> result = super.getLabelSource();
      
      MacroManager macroManager = host.getMacroManager();
      
      // Without a macro manager, only the base tree is returned, with neither the macro list nor
      // the mode choices.
      if( macroManager != null )
      {
         ChannelNode macroId = ChannelNode.createWithName( "Macros" );
         macroId.path = "mid";
         
         for( MacroController macro: macroManager.macros )
         {
            ChannelNode macroItem = ChannelNode.createWithName( macro.name );
            // Each macro node carries the macro's unique id, which is the value activate compares
            // against the stored macroId.
            macroItem.key3 = macro.uniqueId;
            macroId.addChild( macroItem );
         }
         
         // The Macros group is left out when the manager has no macros, while the Mode group is
         // still added.
         if( !macroId.children.isEmpty() )
         {
            result.add( macroId );
         }
         
         ChannelNode macroMode = ChannelNode.createWithName( "Mode" );
         macroMode.path = "m";
         
         ChannelNode triggerOnOff = ChannelNode.createWithName( "Fire On/Off" );
         // The key3 values 0 to 3 match the mode numbers that activate switches on.
         triggerOnOff.key3 = 0;
         macroMode.addChild( triggerOnOff );
         
         ChannelNode triggerOn = ChannelNode.createWithName( "Fire On" );
         triggerOn.key3 = 1;
         macroMode.addChild( triggerOn );
         
         ChannelNode triggerOff = ChannelNode.createWithName( "Fire Off" );
         triggerOff.key3 = 2;
         macroMode.addChild( triggerOff );
         
         ChannelNode triggerOn2 = ChannelNode.createWithName( "Enable/Disable" );
         triggerOn2.key3 = 3;
         macroMode.addChild( triggerOn2 );
         result.add( macroMode );
      }
      
      return result;
   }

   @Override
   public final void loadSettings( DevsonObject settings, boolean state )
   {
      macroId = settings.getString( "mid", "" );
      // The current mode field is the fallback, so a missing m key keeps the mode the object
      // already holds, which is 0 for a new object.
      mode = settings.getInt( mode, "m" );
   }

   @Override
   public final void saveSettings( DevsonObject settings )
   {
      settings.putString( "mid", macroId );
      settings.putInt( mode, "m" );
   }

   @Override
   public final void activate()
   {
      MacroManager macroManager = host.getMacroManager();
      
      if( macroManager != null )
      {
         for( MacroController c: macroManager.macros )
         {
            String macroId = c.uniqueId;
            ValueHolder playing = c.playing;
            
            // Macros with a different id are skipped, and only the first match is bound because
            // the loop breaks right after binding. If nothing matches, data is left unchanged and
            // the control is not activated.
            if( !macroId.equals( this.macroId ))
            {
               continue;
            }
            
            macro = c;
            Slot<Boolean> v;
            
            // Modes 0 to 2 wrap the playing state, so reads report it, while writes go to a
            // ValueSetter of kind 1, a CallbackDispatcher of kind 0, or a DeferredAction of kind
            // 0; that last one disables the macro.
            if( mode == 0 )
            {
               v = new TriggerBinding<Boolean>( playing, new ValueSetter( 1, c ));
            }
            else if( mode == 1 )
            {
               v = new TriggerBinding<Boolean>( playing, new CallbackDispatcher( 0, c ));
            }
            else if( mode == 2 )
            {
               v = new TriggerBinding<Boolean>( playing, new DeferredAction( 0, c ));
            }
            else
            {
               // Mode 3 and any unknown mode bind the enabled slot itself, so writes change it
               // directly.
               v = c.enabled;
            }
            
            AbstractSetting<Boolean> setting = new BooleanSetting( this );
            setting.bind( v );
            data = setting;
            setActive( true );
            break;
         }
      }
   }

   @Override
   public final String getName2()
   {
      // For example, a bound macro named Intro gives "Trigger Intro".
      return macro == null ? "Trigger Macro" : ( "Trigger " + macro.name );
   }

   //~ Inner Classes ---------------------------------------------------------------------------------------------------

   public static final class TriggerBinding<T> extends ForwardingSource<T, T> {

      //~ Instance fields ----------------------------------------------------------------------------------------------

      public final ResultCallback<T> handler;

      //~ Constructors -------------------------------------------------------------------------------------------------

      public TriggerBinding( Slot<T> inVoffset, ResultCallback<T> action )
      {
         // Reads come from the wrapped slot, while set, transfer and update never write to it and
         // instead pass their first argument to the handler.
         super( inVoffset );
         handler = action;
      }

      //~ Methods ------------------------------------------------------------------------------------------------------

      @Override
      public final void set( T oldX, Object newX )
      {
         handler.accept( oldX );
      }

      @Override
      public final T get()
      {
         return source.get();
      }

      @Override
      public final void transfer( T oldX, Object newX, Slot<T> y )
      {
         handler.accept( oldX );
      }

      @Override
      public final void update( T oldX, Object newX )
      {
         handler.accept( oldX );
      }
   }
}
