/*
 * Action that is on when every parameter of its first descriptor equals an integer threshold,
 * configured under the key "onValue". onValueChanged compares hasValue with the cached onState and
 * dispatches only on a change. activate subscribes the parameters through buildSequence and chains
 * a CallbackDispatcher. computeOutput and setObjectValue pass the object to every parameter.
 * readFloat returns 0, and the mode, notify and trigger calls do nothing.
 */
package blob.actiontypes;

import blob.actions.ActionDescriptor;
import blob.callbacks.CallbackDispatcher;
import blob.devson.DevsonObject;
import blob.format.SerialHelper;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;

import java.util.ArrayList;

public final class ToggleAction extends ActionNode
{
   /**
    * The value every parameter must match for the node to be on; it defaults to 1.
    */
   public int threshold = 1;

   public boolean onState;

   @Override
   public final String typeName()
   {
      return "Toggle";
   }

   @Override
   public final NamedList<ChannelNode> getLabelSource()
   {
      NamedList cfg = super.getLabelSource();
      Option d = ChannelNode.createWithNameAndType("On-Status", "onValue");
      d.hint = "toggleValActOnState.help";
      cfg.add(d);
      return cfg;
   }

   @Override
   public final void loadSettings(DevsonObject jo, boolean overwrite)
   {
      String s = jo.getString("onValue", "");
      int th = 1;
      // Empty or non-integer text such as "1.5" leaves the threshold at 1.
      if (s != null && !s.isEmpty())
      {
         try
         {
            th = Integer.parseInt(s);
         }
         catch (NumberFormatException e1)
         {
         }
      }
      threshold = th;
      super.loadSettings(jo, overwrite);
   }

   @Override
   public final void saveSettings(DevsonObject o)
   {
      // Saved as a decimal string, so reloading gives the same integer.
      o.putString("onValue", String.valueOf(threshold));
      super.saveSettings(o);
   }

   @Override
   public final void onValueChanged(Object aux, int f, boolean z)
   {
      boolean was = onState;
      boolean isOn = hasValue();
      if (was != isOn)
      {
         onState = isOn;
         dispatch(true, true, false, aux, 1);
      }
   }

   @Override
   public final void activate()
   {
      buildSequence().addListener(new CallbackDispatcher(2, this));
   }

   @Override
   public final void setMode(int hints)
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
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ActionDescriptor firstDescriptor = descriptors.get(0);
      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;
      // With no parameters the node is off.
      if (parameters.isEmpty())
         return false;

      int thresholdValue = threshold;
      for (AbstractParameter ap : parameters)
      {
         float val = ap.getFloatValue();
         Parameter2 af = ap.getEditor();
         if (af == null)
         {
            // The int threshold is widened to float for the approximate comparison against the raw
            // value.
            if (!SerialHelper.approxEquals(val, thresholdValue))
               return false;
         }
         else
         {
            // Editor-backed values are converted with toLinear, then denormalize, before
            // comparing; a parameter that converts to 1.0 matches threshold 1.
            val = af.denormalize(af.toLinear(val));
            if (!SerialHelper.approxEquals(val, thresholdValue))
               return false;
         }
      }
      return true;
   }

   @Override
   public final void notifyValue(float f, Object o)
   {
   }

   @Override
   public final boolean computeOutput(Object o, boolean rev)
   {
      setObjectValue(o);
      // The flag is ignored and the result is always false.
      return false;
   }

   @Override
   public final void onTrigger()
   {
   }

   public ToggleAction(int sourceType, AppComponents host, String tag)
   {
      // 0 goes to super, and sourceType becomes the descriptor's second int array.
      super(0, host, tag);
      ActionDescriptor ah = new ActionDescriptor("main", "Action", 20,
         new int[]{ 4 },
         new int[]{ sourceType }, false);

      ((ArrayList) data).add(ah);
      ah.actions.listener = this;
   }

}
