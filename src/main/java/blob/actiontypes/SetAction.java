/*
 * Action that sets the parameters of its first descriptor to a configured value, with mode
 * choosing absolute targets (abs), relative steps (rel) or increments (inc), optionally faded over
 * durationMs by ramps handed to the host's RampScheduler. Settings are read and written as strings
 * under onValue, offValue, mode and fade, and getLabelSource describes those fields. hasValue
 * tests whether every target equals the on value, and computeOutput writes the new targets while
 * tracking live ramps in runners under that list's lock. The on/off flag lives in onState and,
 * when a parameter yields a ProcessorModule, also in that module's lock keyed by this node's uuid.
 */
package blob.actiontypes;

import blob.actions.ActionDescriptor;
import blob.devson.DevsonObject;
import blob.format.SerialHelper;
import blob.module.ProcessorModule;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.settings7.NamedList;
import blob.param3.AbstractParameter;
import blob.property2.FloatProperty;
import blob.param4.Parameter2;
import blob.surface.PaflFactory;
import blob.timer2.RampScheduler;

import java.util.ArrayList;

public final class SetAction extends ActionNode
{
   /**
    * A configured amount: a plain number, or a percent stored as a fraction that parseValueSpec
    * clamps to -1..1.
    */
   public final static class ValueSpec
   {
      public float amount;
      public boolean percent;
      /**
       * Percent amounts are scaled back up: 0.25 with percent set gives "25.0%", which
       * parseValueSpec reads back as 0.25.
       */
      public final String format()
      {
         float value = amount;
         if (percent)
            return String.valueOf(value * 100) + "%";

         return String.valueOf(value);
      }
   }
   public ValueSpec onSpec = new ValueSpec();
   public ValueSpec offSpec = new ValueSpec();
   /**
    * Fade length in milliseconds; loadSettings clamps it to 0..10000.
    */
   public float durationMs = 150;
   /**
    * "abs", "rel" or "inc"; hasValue and computeOutput treat any other text like abs.
    */
   public String mode = "abs";
   public boolean onState = false;
   public RampScheduler rampScheduler;
   /**
    * Ramps started by computeOutput that have not yet been retired; every access is inside
    * synchronized(runners).
    */
   public final ArrayList runners = new ArrayList();
   public int counter = 0;

   @Override
   public final String typeName()
   {
      return "Set";
   }

   @Override
   public final NamedList<ChannelNode> getLabelSource()
   {
      // Extends the base list with a Mode choice whose children carry key3 abs, rel and inc,
      // followed by onValue, offValue and fade fields, the same keys loadSettings reads.
      NamedList cfg = super.getLabelSource();

      {
         ChannelNode s = ChannelNode.createWithName("Mode");
         s.path = "mode";
         ChannelNode choice = ChannelNode.createWithName("Absolute");
         choice.key3 = "abs";
         s.addChild(choice);
         choice = ChannelNode.createWithName("Relative");
         choice.key3 = "rel";
         s.addChild(choice);
         choice = ChannelNode.createWithName("In/Decrement");
         choice.key3 = "inc";
         s.addChild(choice);
         cfg.add(s);
      }

      ChannelNode d = ChannelNode.createWithNameAndType("Set value", "onValue");
      d.hint = "setValActSetVal.help";
      cfg.add(d);

      d = ChannelNode.createWithNameAndType("Unset value", "offValue");
      d.hint = "setValActUnsetVal.help";
      d.extra = new PaflFactory(2);
      cfg.add(d);

      cfg.add(ChannelNode.createWithNameAndType("Fade time (ms)", "fade"));

      return cfg;
   }

   @Override
   public final void loadSettings(DevsonObject jo, boolean overwrite)
   {
      // A missing or unparsable off value defaults to 0, and the on value to 1.
      offSpec = parseValueSpec(0, jo.getString("offValue", ""));
      onSpec = parseValueSpec(1, jo.getString("onValue", ""));
      mode = jo.getString("mode", "abs");
      float dur = 0;
      {
         String fadeText = jo.getString("fade", "");
         if (fadeText != null && !fadeText.isEmpty())
         {
            // A comma decimal separator is accepted, so "1,5" parses as 1.5; unparsable text
            // leaves 0.
            fadeText = fadeText.replace(',', '.');
            try
            {
               dur = Float.parseFloat(fadeText);
            }
            catch (NumberFormatException e)
            {
               dur = 0;
            }
         }
      }
      // Clamped to 0..10000: "-5" becomes 0 and "20000" becomes 10000.
      durationMs = Math.max(0, Math.min(10000, dur));
      super.loadSettings(jo, overwrite);
   }

   @Override
   public final void saveSettings(DevsonObject o)
   {
      o.putString("offValue", offSpec.format());
      o.putString("onValue", onSpec.format());
      o.putString("mode", mode);
      // Written as String.valueOf(float), for example "150.0", which loadSettings parses back.
      o.putString("fade", String.valueOf(durationMs));
      super.saveSettings(o);
   }
   public static SetAction.ValueSpec parseValueSpec(float defaultValue, String text)
   {
      SetAction.ValueSpec spec = new SetAction.ValueSpec();
      // Percent is detected only as a trailing '%', but every '%' is stripped before parsing.
      spec.percent = text.endsWith("%");
      text = text.replace("%", "");
      float f = defaultValue;
      if (text != null && !text.isEmpty())
      {
         text = text.replace(',', '.');
         try
         {
            f = Float.parseFloat(text);
         }
         catch (NumberFormatException e)
         {
         } // ignore;
      }
      spec.amount = f;
      // The default is divided as well: "250%" gives 2.5, clamped to 1.0, and an unparsable "abc%"
      // with default 1 gives 0.01.
      if (spec.percent)
      {
         float amt = f;
         amt /= 100.f;
         amt = Math.min(1.f, Math.max(-1.f, amt));
         spec.amount = amt;
      }
      return spec;
   }

   @Override
   public final void onValueChanged(Object aux, int f, boolean z)
   {
      boolean was = onState;
      // onState holds the last result, so dispatch runs only on a real change.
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
      // Picks up any flag applyState last stored in the module lock before the parameters are
      // subscribed.
      onState = isChildOn();
      // computeOutput uses rampScheduler for every fade, so it must be set here before any output
      // is computed.
      rampScheduler = host.getRampScheduler();

      buildSequence();
   }

   /**
    * Reads this node's flag from the lock of the first parameter that yields a module, keyed by
    * getUuid(). It falls back to onState when none does.
    */
   public final boolean isChildOn()
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ActionDescriptor firstDescriptor = descriptors.get(0);
      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;

      for (AbstractParameter ap : parameters)
      {
         // This is the same first-non-null module search that applyState uses, so reads and writes
         // hit the same lock entry.
         ProcessorModule co = ap.createSignal();
         if (co != null)
         {
            return co.lock.getBoolean(getUuid(), false);
         }
      }
      return onState;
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
   public final String getValueText()
   {
      return "";
   }

   @Override
   public final void setObjectValue(Object o)
   {
      // Toggles: abs targets matching the on value get the off value, otherwise the on value; in
      // inc mode hasValue is always false, so every call steps up.
      computeOutput(o, !hasValue());
   }

   @Override
   public final boolean hasValue()
   {
      // inc never reports on.
      if ("inc".equals(mode))
         return false;

      // rel reports the stored flag from isChildOn rather than comparing values.
      if ("rel".equals(mode))
         return isChildOn();

      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ActionDescriptor firstDescriptor = descriptors.get(0);
      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;
      // With no targets the node is off.
      if (parameters.isEmpty())
         return false;

      // Every parameter must match; the first mismatch returns false.
      for (AbstractParameter ap : parameters)
      {
         float value = ap.getFloatValue();
         Parameter2 af = ap.getEditor();

         ValueSpec spec = onSpec;
         if (af == null)
         {
            // Without an editor the raw float is compared to the amount directly, so the percent
            // flag has no effect here.
            if (!SerialHelper.approxEquals(value, spec.amount))
               return false;
         }
         else
         {
            float currentiv = af.toLinear(value);
            float s = spec.amount;
            // Percent amounts are compared in linear space after the same snap and quantize steps,
            // and absolute amounts also go through normalize, as computeOutput applies to targets,
            // so a value set by this node compares equal.
            if (spec.percent)
            {
               float pval = af.quantize(af.snapToGrid(s));
               if (!SerialHelper.approxEquals(currentiv, pval))
                  return false;
            }
            else
            {
               float tval = s;
               tval = af.snapToGrid(af.normalize(tval));
               tval = af.quantize(tval);
               if (!SerialHelper.approxEquals(currentiv, tval))
                  return false;
            }
         }
      }
      return true;
   }

   @Override
   public final void notifyValue(float f, Object o)
   {
   }

   @Override
   public final boolean computeOutput(Object aux, boolean toggleNext)
   {
      // deactivate uses the same lock, so retiring ramps and starting new ones cannot interleave.
      synchronized (runners)
      {
         // A repeat rel/inc call while ramps are still running restarts those ramps and stores the
         // new state, instead of computing targets from a mid-fade value.
         if (!runners.isEmpty() && ("rel".equals(mode) || "inc".equals(mode)))
         {
            for (Object obj : runners)
            {
               RampScheduler.Ramp r = (RampScheduler.Ramp) obj;
               rampScheduler.restartRamp(r);
            }
            applyState(toggleNext);
         }
         else
         {
            for (Object obj : runners)
            {
               RampScheduler.Ramp r = (RampScheduler.Ramp) obj;
               // Each old ramp gets this step value before the list is cleared; deactivate does
               // the same.
               r.step = 2147483547;
            }
            runners.clear();
            if ("rel".equals(mode) || "inc".equals(mode))
            {
               // The state is stored before the targets are computed; mul is +1 toward on and -1
               // toward off.
               applyState(toggleNext);
               float mul = toggleNext ? 1 : -1;
               ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
               ActionDescriptor firstDescriptor = descriptors.get(0);
               ArrayList<AbstractParameter> parameters = firstDescriptor.actions;
               for (AbstractParameter ap : parameters)
               {
                  Parameter2 af = ap.getEditor();
                  if (af != null)
                  {
                     float currentiv = ap.getFloatValue();
                     ValueSpec spec = onSpec;
                     float tval;
                     currentiv = af.toLinear(currentiv);
                     float s = spec.amount;
                     if (spec.percent)
                     {
                        // Percent steps are added in linear space: a current value of 0.4 with
                        // amount 0.1 and mul -1 targets 0.3 before snap and quantize.
                        s *= mul;
                        tval = af.snapToGrid(currentiv + s);
                        tval = af.quantize(tval);
                     }
                     else
                     {
                        // Absolute steps work in denormalized units: a current 2.0 plus amount 1
                        // gives 3.0, which is then normalized, snapped and quantized.
                        tval = af.denormalize(currentiv);
                        tval += s * mul;
                        tval = af.snapToGrid(af.normalize(tval));
                        tval = af.quantize(tval);
                     }

                     float fadeTimeMs = durationMs;
                     FloatProperty ft = new FloatProperty(ap, true);
                     // ceil(ms / 60) - 1 steps: 150 ms gives ceil(2.5) - 1 = 2 steps, while 60 ms
                     // or less gives 0 or -1, so the value is written at once.
                     int steps = (int) Math.ceil(fadeTimeMs / 60.0f) - 1;
                     RampScheduler.Ramp r = new RampScheduler.Ramp(ft, tval, steps, aux, this);
                     if (steps < 1)
                     {
                        // too short to fade: apply the target value at once
                        ft.writeValue(r.converter.fromNormalized(r.endValue), r.owner);
                        // Immediate writes leave nothing in runners.
                        r = null;
                     }
                     else
                     {
                        rampScheduler.addRamp(r);
                     }
                     if (r != null)
                        runners.add(r);
                  }
               }
            }
            else
            {
               // In abs mode the target does not depend on the current value: the on value when
               // toggleNext is true, otherwise the off value.
               ValueSpec outspec = toggleNext ? onSpec : offSpec;
               ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
               ActionDescriptor firstDescriptor = descriptors.get(0);
               ArrayList<AbstractParameter> parameters = firstDescriptor.actions;
               for (AbstractParameter ap : parameters)
               {
                  Parameter2 af = ap.getEditor();
                  if (af != null)
                  {
                     float s = outspec.amount;
                     float tval = s;
                     if (outspec.percent)
                     {
                        // Percent amounts are already linear fractions, so normalize is skipped.
                        tval = af.snapToGrid(tval);
                        tval = af.quantize(tval);
                     }
                     else
                     {
                        tval = af.normalize(tval);
                        tval = af.snapToGrid(tval);
                        tval = af.quantize(tval);
                     }
                     float fadeTimeMs = durationMs;
                     FloatProperty ft = new FloatProperty(ap, true);
                     int steps = (int) Math.ceil(fadeTimeMs / 60.0f) - 1;
                     RampScheduler.Ramp r = new RampScheduler.Ramp(ft, tval, steps, aux, this);
                     if (steps < 1)
                     {
                        // too short to fade: apply the target value at once
                        ft.writeValue(r.converter.fromNormalized(r.endValue), r.owner);
                        r = null;
                     }
                     else
                     {
                        rampScheduler.addRamp(r);
                     }
                     if (r != null)
                        runners.add(r);
                  }
               }
            }
         }
      }
      // The result is always false.
      return false;
   }
   /**
    * Writes isOn to the first module lock found, updates onState and dispatches even when the
    * state did not change.
    */
   public final void applyState(boolean isOn)
   {
      ProcessorModule co = null;
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ActionDescriptor firstDescriptor = descriptors.get(0);
      ArrayList<AbstractParameter> parameters = firstDescriptor.actions;

      for (AbstractParameter ap : parameters)
      {
         co = ap.createSignal();
         if (co != null)
            break;
      }

      if (co != null)
      {
         co.lock.putBoolean(getUuid(), isOn);
      }

      onState = isOn;

      dispatch(true, true, false, this, 1);
   }

   @Override
   public final void onTrigger()
   {
   }

   @Override
   public final void onActiveChanged(boolean active)
   {
      super.onActiveChanged(active);
      // After the base class recomputes active, the change check runs again so onState and
      // listeners catch up.
      onValueChanged(null, 0, false);
   }

   @Override
   public final void deactivate()
   {
      synchronized (runners)
      {
         // Ramps are retired under the lock computeOutput uses, before the base class unsubscribes
         // and releases the parameters.
         for (Object obj : runners)
         {
            RampScheduler.Ramp r = (RampScheduler.Ramp) obj;
            r.step = 2147483547;
         }
         runners.clear();
      }
      super.deactivate();
   }

   @Override
   public final String getName2()
   {
      // abs reads like "Set value to 50.0%", and the other modes like "Set value 50.0%".
      if ("abs".equals(mode))
      {
         return "Set value to " + onSpec.format();
      }
      return "Set value " + onSpec.format();
   }

   public SetAction(int sourceType, AppComponents host, String tag)
   {
      // 0 goes to super, and sourceType becomes the descriptor's second int array.
      super(0, host, tag);
      ActionDescriptor ah = new ActionDescriptor("main", "Action", 100, new int[]{
         2, 4}, new int[]{
         sourceType}, false);
      ah.actions.listener = this;
      ((ArrayList) data).add(ah);
   }
}
