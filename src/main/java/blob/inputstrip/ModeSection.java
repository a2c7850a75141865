/*
 * Draws a channel strip cell that also shows a peak meter and, for input channels, a mode icon
 * (mono, stereo or mid/side). computePadding reserves a strip on the right for the meter, and
 * updateLayout places the meter in that strip. bindRoute binds the meter, reads the MODE slot and
 * registers a listener on it, and getRoot removes that listener. The meter is not a child, so
 * render and disposeAll handle it directly.
 */
package blob.inputstrip;

import blob.geom.FloatBounds;
import blob.inputs.InputChannel;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.render2.BatchRenderer;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.channelstrip4.ChannelStripBase;
import blob.css.Stylesheet;
import blob.f0.Dimens;

public final class ModeSection extends ChannelStripBase
{
   public final PeakMeter content;
   /**
    * MODE slot of the bound input channel while a listener is registered on it, and null
    * otherwise.
    */
   public Slot<Integer> mode2;
   public final ModeListener modeListener = new ModeListener();

   public ModeSection(MixerBase mixer, ActivityNavigator navigator)
   {
      super(navigator);
      this.content = new PeakMeter(mixer, navigator);
      position.y = Dimens.lineHeight * 1.2f;
   }

   @Override
   public final void updateLayout()
   {
      // Example: width 200 with a maxInset of 30 gives a meter width of min(20, 30) = 20. With a
      // base right inset of 4, the meter x is boundsX + 176.
      super.updateLayout();
      // The meter takes a strip on the right edge, inside the insets
      final float meterWidth = Math.min(boundsWidth * 0.1f, Dimens.maxInset);
      // Uses the base insets rather than this class's computePadding(), which already adds the
      // meter width and would push the meter left by its own width.
      FloatBounds c1 = super.computePadding();
      float meterX = boundsX + boundsWidth - meterWidth - c1.right;
      float meterY = boundsY + c1.top;
      float meterHeight = boundsHeight - c1.top - c1.bottom;
      content.setBounds(meterX, meterY, meterWidth, meterHeight);
   }

   @Override
   public final FloatBounds computePadding()
   {
      float meterWidth = Math.min(boundsWidth * 0.1f, Dimens.maxInset);
      FloatBounds insets = super.computePadding();
      // Widens the right inset by the same meter width that updateLayout uses, so the content
      // stops before the meter.
      insets.right += meterWidth;
      return insets;
   }

   @Override
   public final void bindRoute(SignalSource signal, SignalGroup<?> list, int index, MixerBase<?> mixer)
   {
      super.bindRoute(signal, list, index, mixer);
      // Sources other than input channels have no mode or meter, so both are hidden.
      if (!(signal instanceof InputChannel))
      {
         tooltip.setVisible(false);
         content.visible = false;
         return;
      }
      InputChannel input = (InputChannel)signal;
      content.setSource(input.routeRef);
      content.visible = true;
      mode2 = input.<Integer>getTyped(ParamKeys.MODE);
      if (mode2 == null)
      {
         tooltip.setVisible(false);
         return;
      }
      mode2.addListener(modeListener);
      // Values other than 1 or 2, such as 0, fall to the mono icon.
      switch (mode2.get())
      {
         default:
            tooltip.setImagePath("mono");
            break;
         case 1:
            tooltip.setImagePath("stereo");
            break;
         case 2:
            tooltip.setImagePath("mid_side");
            break;
      }
      tooltip.setVisible(true);
   }

   @Override
   public final void applyStyle(Stylesheet.Block block)
   {
      super.applyStyle(block);
      // The icon's alpha follows the block's opacity value.
      if (tooltip != null)
      {
         tooltip.alpha = block.getFloat("opacity");
      }
   }

   @Override
   public final FloatBounds getContentInsets()
   {
      float totalHeight = boundsHeight;
      FloatBounds c1 = super.getContentInsets();
      // Height 100 gives inset 30 and inset2 35, so 35 is added to both top and bottom, leaving a
      // centred band 30 high.
      float inset = totalHeight * 0.3f;
      float inset2 = (totalHeight - inset) * 0.5f;
      c1.top += inset2;
      c1.bottom += inset2;
      return c1;
   }

   @Override
   public final void getRoot()
   {
      super.getRoot();
      if (mode2 != null)
      {
         // Detaches the listener so that a slot from an earlier binding no longer updates this
         // icon.
         mode2.removeListener(modeListener);
         mode2 = null;
      }
   }

   @Override
   public final void disposeAll()
   {
      super.disposeAll();
      // The meter was never added as a child, so it is disposed here explicitly.
      content.disposeAll();
   }

   @Override
   public final void render(BatchRenderer renderer, float parentAlpha)
   {
      if (!visible)
      {
         return;
      }
      super.render(renderer, parentAlpha);
      // The icon and then the meter are drawn after the base, on top of it.
      tooltip.render(renderer, parentAlpha);
      content.render(renderer, parentAlpha);
   }

   public final class ModeListener
   implements Callback
   {
      @Override
      public final void onValueChanged(Object oldValue, Object newValue)
      {
         // Maps the callback's first argument to an icon in the same way bindRoute does.
         int mode = (int)oldValue;
         switch (mode)
         {
            default:
               tooltip.setImagePath("mono");
               break;
            case 1:
               tooltip.setImagePath("stereo");
               break;
            case 2:
               tooltip.setImagePath("mid_side");
               break;
         }
      }
   }
}
