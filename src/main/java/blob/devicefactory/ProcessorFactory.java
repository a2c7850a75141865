/*
 * Picks one of two decoder factories for a meter view from the kind fixed at construction,
 * building a new one on each call.
 */
package blob.devicefactory;

import blob.forwarding.ForwardingDevice;
import blob.factory5.NodeFactory;
import blob.factory6.ScreenFactory;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.gainmix.ViewModelWrapper;

/**
 * Creates the processor for a view depending on the configured kind.
 */
public final class ProcessorFactory extends ForwardingDevice {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public final int kind;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public ProcessorFactory( MixerModel mixerModel, int kind )
   {
      super( mixerModel );
      this.kind = kind;
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final blob.processor.ProcessorFactory createDecoder( AndroidMeterView view )
   {
      // Only kind 0 yields a NodeFactory, with the view first wrapped in a ViewModelWrapper; every
      // other kind passes the view straight to a ScreenFactory.
      return switch(kind) {
         case 0 -> new NodeFactory( new ViewModelWrapper( view ));
         default -> new ScreenFactory( view );
      };
   }
}
