/*
 * Base for action channels that drive the parameters listed in the first ActionDescriptor of the
 * inherited data list. buildSequence subscribes this node to each of those parameters and
 * schedules their activation, then joins the resulting Deferreds into one AllDeferred. Parameters
 * added later are subscribed only while the node is active. onActiveChanged recomputes this node's
 * active flag from its enabled parameters, and deactivate unsubscribes and releases them. The text
 * queries use the first descriptor whose list reports an active parameter, and fall back to empty
 * text or the type name.
 */
package blob.actiontypes;

import blob.actions.ActionDescriptor;
import blob.actions.ActionListener;
import blob.queue.Deferred;
import blob.queue.ValueCallback;
import blob.channel.ChannelBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param3.Listener;

import java.util.ArrayList;

public abstract class ActionNode extends ChannelBase
    implements ActionListener, Listener
{

   public abstract String typeName();

   public ActionNode(int sourceType, AppComponents host, String tag)
   {
      super(sourceType, host, tag);
   }

   @Override
   public final String getName()
   {
      return typeName();
   }

   @Override
   public void onActiveChanged(boolean active)
   {
      // data is cast unchecked to a list of descriptors, and index 0 must exist, so each subclass
      // adds a descriptor in its constructor.
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ArrayList<AbstractParameter> parameters = descriptors.get(0).actions;
      // Only enabled parameters count: a disabled active parameter next to an enabled inactive one
      // gives false.
      boolean anyActive = false;
      for (AbstractParameter ap : parameters)
      {
         if (ap.isEnabled())
         {
            anyActive |= ap.active;
         }
      }
      setActive(anyActive);
   }

   @Override
   public void deactivate()
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ArrayList<AbstractParameter> parameters = descriptors.get(0).actions;

      // Listeners are removed only from the first descriptor's parameters, the same ones
      // buildSequence subscribed, while releaseAll below covers every descriptor.
      for (AbstractParameter ap : parameters)
      {
         ap.removeListener(this);
      }

      for (ActionDescriptor ad : descriptors)
      {
         ad.actions.releaseAll();
      }

      setActive(false);
   }

   @Override
   public final void onActionAdded(AbstractParameter ap)
   {
      // While the node is inactive, a new parameter is left unsubscribed; the next buildSequence
      // picks it up.
      if (!active)
         return;

      ap.addListener(this);
      ap.scheduleActivate();
   }

   @Override
   public final void onActionRemoved(AbstractParameter ap)
   {
      ap.removeListener(this);
   }

   public final Deferred.AllDeferred buildSequence()
   {
      ArrayList<Deferred> deferreds = new ArrayList<>();

      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;
      ArrayList<AbstractParameter> parameters = descriptors.get(0).actions;

      for (AbstractParameter ap : parameters)
      {
         ap.addListener(this);
         deferreds.add(ap.scheduleActivate());
      }
      Deferred.AllDeferred allDef = new Deferred.AllDeferred(deferreds);
      // The ValueCallback is attached before the deferred is returned, so callers such as
      // FlashAction and ToggleAction can chain their own listeners after it.
      allDef.addListener(new ValueCallback(2, this));
      return allDef;
   }

   @Override
   public String expandTemplate(String template)
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;

      // The first descriptor with an active parameter wins, and later descriptors are not
      // consulted.
      for (ActionDescriptor ad : descriptors)
      {
         AbstractParameter f = ad.actions.firstActive();
         if (f != null)
            return f.expandTemplate(template);
      }
      return "";
   }

   @Override
   public String getName2()
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;

      for (ActionDescriptor ad : descriptors)
      {
         AbstractParameter f = ad.actions.firstActive();
         if (f != null)
            return f.getLabel();
      }

      return typeName();
   }

   @Override
   public String getValueText()
   {
      ArrayList<ActionDescriptor> descriptors = (ArrayList) data;

      for (ActionDescriptor ad : descriptors)
      {
         AbstractParameter f = ad.actions.firstActive();
         if (f != null)
            return f.getValueText();
      }

      return "";
   }

   @Override
   public String getDisplayLabel()
   {
      return typeName();
   }
}
