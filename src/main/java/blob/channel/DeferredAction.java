/*
 * Holds a fixed operation and the object it acts on, and performs that operation when a value is
 * handed in. The operation is chosen by the integer kind given at construction. Both the target
 * and the incoming value are cast to the types each kind expects, so a mismatched pair fails with
 * a ClassCastException when accept runs, not when the object is built. Kinds 0 to 3 each have
 * their own branch, and every other kind treats the target as a RootNode.
 */
package blob.channel;

import java.util.Stack;

import blob.devson.DevsonObject;
import blob.digico.DigicoConsole;
import blob.mixersetup.MixConfigScreen;
import blob.netconstraints.ResultCallback;
import blob.util2.Action;
import blob.macro.MacroController;
import blob.model.MarkVisitor;
import blob.model.RootNode;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;
import org.dranevik.ui.activities.ActivityStack;

/**
 * Applies a value to its target in a way chosen by its kind.
 */
public final class DeferredAction implements ResultCallback, Action.Consumer2 {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public final int kind;

   /**
    * The type this must have depends on kind, for example a MacroController for kind 0 and a
    * DigicoConsole for kind 1.
    */
   public final Object target;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public DeferredAction( int gotoByLink, Object source )
   {
      kind   = gotoByLink;
      target = source;
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final void accept( Object value )
   {
      switch( kind )
      {
         case 0:
         {
            MacroController port = (MacroController) target;

            Boolean connected = (Boolean) value;
            // The controller is disabled whatever the incoming value is, but the value must still
            // be a Boolean or null to pass the cast.
            port.setEnabled( false );
         }
         break;

         case 1:
         {
            DigicoConsole console = (DigicoConsole) target;

            int[] connected = (int[]) value;
            // The console's input channel array is replaced by the given array reference.
            console.config.inputAudioChannels = connected;
         }
         break;

         case 2:
         {
            MixConfigScreen.MixSection section = (MixConfigScreen.MixSection) target;

            MixConfigScreen.Strip offsetData = (MixConfigScreen.Strip) value;
            // The strip applies its offset at the section's mix index, with false passed as the
            // second argument.
            offsetData.applyOffset( section.mixIndex, false );
         }
         break;

         case 3:
         {
            ActivityNavigator navigator = (ActivityNavigator) target;

            // Insert the entry just below the current top of the stack.
            AbstractScreen screen = (AbstractScreen) value;
            Stack<ActivityStack.Entry> stack = navigator.activityStack.activityStack;
            // The stack must hold at least one entry, because an empty stack gives index -1 and
            // the insertion throws IndexOutOfBoundsException. The new entry always carries code 6
            // and a fresh empty DevsonObject.
            stack.add( stack.size() - 1, new ActivityStack.Entry( 6, new DevsonObject() ));
         }
         break;

         default:
         {
            RootNode root = (RootNode) target;

            RootNode.Matcher resource = (RootNode.Matcher) value;

            // A prefix matcher attaches the root's handlers under its key once getOrCreateChild
            // returns a child for that key. Any other matcher is wrapped in a MarkVisitor and
            // added to the root.
            if( resource instanceof RootNode.PrefixMatcher )
            {
               String j = resource.key;

               if( root.getOrCreateChild( j ) != null )
               {
                  RootNode.attachVisitor( root, j, root.handlers, true );
               }
            }
            else
            {
               root.addVisitor( new MarkVisitor( resource ));
            }
         }
         break;
      }
   }
}
