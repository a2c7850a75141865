/*
 * Extends a mixer panel with a knee section. After the base panel binds its state, the section's
 * solo button is bound to the node's soft-knee slot, and the section is added as the last child
 * overlay. kneeSection must be assigned before bindState or createChildren runs.
 */
package blob.strip3;

import blob.d5.Holder;
import blob.dynamics2.ParamKeys;
import blob.strip5.SoloButton;
import blob.knee.KneeModule;
import blob.util2.ArrayUtils;
import blob.mixerpanel.MixerPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.binding7.Slot;

/**
 * Mixer panel that also binds a knee section.
 */
public final class ChannelStripUpdater extends MixerPanel {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public KneeModule.KneeSection kneeSection;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public ChannelStripUpdater( ActivityNavigator navigator, Holder mixerFactory )
   {
      super( navigator, mixerFactory );
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public final void bindState( ContainerNode node, ProcessorModule uiState, MixerBase<?> mixer )
   {
      // The node must be an EqualizerBase, or the cast throws ClassCastException.
      EqualizerBase audio = (EqualizerBase) node;
      // The base panel is bound first, and the knee section is bound afterwards.
      super.bindState( audio, uiState, mixer );

      KneeModule.KneeSection kneeSection = this.kneeSection;
      Slot slot = audio.getSlot( ParamKeys.CompressorKeys.SOFT_KNEE );
      SoloButton soloButton = kneeSection.soloButton;
      soloButton.bind( slot, true );
      // The button's boolean state is read only after bind, so the section's binding follows the
      // slot bound just above.
      kneeSection.binding = soloButton.booleanState;
   }

   //~ Inner Methods ---------------------------------------------------------------------------------------------------

   @Override
   public final Overlay[] createChildren()
   {
      // The knee section comes after every child the base panel creates.
      return ArrayUtils.concat( super.createChildren(), new Overlay[] { kneeSection } );
   }
}
