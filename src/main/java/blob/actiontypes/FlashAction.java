/*
 * Action that blinks while any enabled parameter of its first descriptor holds a value.
 * refreshActive runs after value and active changes and turns blinking on or off. While blinking,
 * the node listens to the BlinkDriver that activate takes from CommonUtil.store. Each onBlink
 * stores the phase in engaged, which hasValue reports, and dispatches it. Writes go to every
 * parameter through setObjectValue, reads return 0, and the mode, notify and trigger calls do
 * nothing.
 */
package blob.actiontypes;

import blob.actions.ActionDescriptor;
import blob.queue.StepCallback;
import blob.common2.CommonUtil;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.timer2.BlinkDriver;
import blob.timer2.BlinkListener;

import java.util.ArrayList;

public final class FlashAction extends ActionNode
   implements BlinkListener
{
   /**
    * Whether this node is registered with the driver; setBlinking alone changes it.
    */
   public boolean blinking;
   public BlinkDriver registry;
   public boolean engaged;

   @Override
   public final String typeName()
   {
      return "Flash";
   }

   public final void setBlinking(boolean b)
   {
      // The early return prevents duplicate add or remove calls on the driver for the same state.
      if (blinking == b)
         return;

      blinking = b;
      // registry is assigned only in activate(), so this must not run before activate.
      BlinkDriver auto = registry;
      if (b)
      {
         auto.addListener(this);
         dispatch(true, true, false, this, 1);
      }
      else
      {
         auto.removeListener(this);
         // engaged is cleared so hasValue reads false after blinking stops, even if the last blink
         // phase left it true.
         engaged = false;
         dispatch(true, true, false, this, 1);
      }
   }

   public final void refreshActive()
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) this.data;
      ActionDescriptor firstDescriptor = descriptors.get(0);

      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;

      for (AbstractParameter vp : parameters)
      {
         // A parameter must be both enabled and holding a value; a disabled parameter with a value
         // does not start blinking.
         if (vp.isEnabled() && vp.hasValue())
         {
            // found
            setBlinking(true);
            return;
         }
      }
      setBlinking(false);
   }

   @Override
   public final void onValueChanged(Object aux, int f, boolean z)
   {
      refreshActive();
   }

   @Override
   public final void activate()
   {
      registry = CommonUtil.store;
      
      // buildSequence subscribes the parameters, and a StepCallback is chained on the returned
      // deferred.
      buildSequence().addListener(new StepCallback(4, this));
   }

   @Override
   public final void setMode(int mode)
   {
   }

   @Override
   public final float readFloat()
   {
      return 0;
   }

   @Override
   public final void setObjectValue(Object o)
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ActionDescriptor firstDescriptor = descriptors.get(0);

      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;
      for (AbstractParameter ap : parameters)
      {
         ap.setObjectValue(o);
      }
   }

   @Override
   public final boolean hasValue()
   {
      return engaged;
   }

   @Override
   public final void notifyValue(float f, Object o)
   {
   }

   @Override
   public final boolean computeOutput(Object o, boolean flag)
   {
      setObjectValue(o);
      // The flag is ignored and the result is always false; the object is written to every
      // parameter.
      return false;
   }

   @Override
   public final void onBlink(boolean on)
   {
      engaged = on;
      dispatch(true, false, false, this, 1);
   }

   @Override
   public final void onActiveChanged(boolean active)
   {
      // The base class first recomputes the active flag from the enabled parameters, then blinking
      // is re-evaluated against the current values.
      super.onActiveChanged(active);
      refreshActive();
   }

   @Override
   public final void deactivate()
   {
      super.deactivate();
      // If blinking is on, this uses the registry set in activate; if it is already off,
      // setBlinking returns early.
      setBlinking(false);
   }

   @Override
   public final void onTrigger()
   {
   }
   public FlashAction(int sourceType, AppComponents host, String tag)
   {
      super(sourceType, host, tag);
   }
}
