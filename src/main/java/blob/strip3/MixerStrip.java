/*
 * Extends an effect list view with a routing page. The page is built from the view's context and
 * added as a child, and after the base processing it applies routing for the same module and
 * mixer. getChildEffects lists the routing page ahead of the level meter and fader.
 */
package blob.strip3;

import blob.effects10.EffectListView;
import blob.layout.RoutingPage;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Audio effect list view with routing controls.
 */
public final class MixerStrip extends EffectListView {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public final RoutingPage routingPage;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public MixerStrip( ActivityNavigator navigator )
   {
      super( navigator );
      
      // Created in the constructor, so routingPage is never null when process runs.
      routingPage = new RoutingPage( this.context );
      addChild( routingPage );
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final void process( ProcessorModule audio, MixerBase<?> mixer )
   {
      super.process( audio, mixer );

      // Runs only after super.process returns, so an exception thrown there skips the routing
      // step.
      routingPage.applyRoute( audio, mixer );
   }

   //~ Inner Methods ---------------------------------------------------------------------------------------------------

   @Override
   public final Widget[] getChildEffects()
   {
      // Keep order consistent
      return new Widget[] { routingPage, levelMeter, fader };
   }
}
