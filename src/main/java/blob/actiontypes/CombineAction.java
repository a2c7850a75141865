/*
 * Channel that passes reads, writes, mode changes and output decisions on to a single action list
 * and mirrors that list's first parameter for label, value text and waveform. The constructor
 * creates the descriptor, stores it in data and keeps a direct reference in combined, so the base
 * class's loops and the calls here work on one list. activate only runs buildSequence and ignores
 * the returned deferred.
 */
package blob.actiontypes;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class CombineAction extends ActionNode
{
   public final ActionList combined;

   public CombineAction(AppComponents appc)
   {
      super(0, appc, "comb");
      ActionDescriptor descr = new ActionDescriptor("main", "Action", 100,
         new int[]{ 1 }, 
         new int[]{ 3 }, false);
      ((ArrayList) data).add(descr);
      descr.actions.listener = this;
      // combined is the same list object held in data, so edits through either reference are seen
      // by both.
      combined = descr.actions;
   }

   @Override
   public final String typeName()
   {
      return "Combine";
   }

   @Override
   public final float readFloat()
   {
      return combined.readFloat();
   }

   @Override
   public final String getValueText()
   {
      // An empty list gives empty text instead of calling get(0); parameters after the first are
      // ignored.
      if (combined.isEmpty())
         return "";

      AbstractParameter ap = combined.get(0);
      return ap.getValueText();
   }

   @Override
   public final void onValueChanged(Object aux, int f, boolean z)
   {
      // The aux object, code and z flag are passed through unchanged; onTrigger instead dispatches
      // with the first two flags swapped and this node as the source.
      dispatch(true, false, z, aux, f);
   }

   @Override
   public final void activate()
   {
      buildSequence();
   }

   @Override
   public final void setMode(int m)
   {
      combined.setMode(m);
   }

   @Override
   public final void setObjectValue(Object o)
   {
      combined.setObjectValue(o);
   }

   @Override
   public final boolean hasValue()
   {
      return combined.hasValue();
   }

   @Override
   public final void notifyValue(float f, Object o)
   {
      combined.notifyValue(f, o);
   }

   @Override
   public final boolean computeOutput(Object o, boolean rev)
   {
      return combined.shouldOutput(o, rev);
   }

   @Override
   public final void onTrigger()
   {
      dispatch(false, true, false, this, 0);
   }

   @Override
   public final String expandTemplate(String template)
   {
      // A non-empty list returns the first parameter's label and ignores the template; only an
      // empty list falls back to the base expansion.
      if (combined.isEmpty())
         return super.expandTemplate(template);
         
      AbstractParameter a = combined.get(0);
      return a.getLabel();
   }

   @Override
   public final String getDisplayLabel()
   {
      return typeName();
   }

   @Override
   public final Slot<MixerColor> getWaveform()
   {
      // With no parameters, the base class supplies the waveform.
      if (combined.isEmpty())
         return super.getWaveform();
      
      AbstractParameter ap = combined.get(0);
      return ap.getWaveform();
   }

   @Override
   public final String getName2()
   {
      // Unlike the base version, an empty list gives "" rather than the type name.
      if (combined.isEmpty())
         return "";
         
      AbstractParameter a = combined.get(0);
      return a.getLabel();
   }

}
