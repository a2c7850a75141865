/*
 * Keeps the observer list of each bus send's BooleanMajority in step with the group switches of
 * all modules. The constructor creates one SendListener per send, tied to the channel at the bus
 * offset plus the send index. It then registers listener x on slot x of each module's group slots
 * of kind 2. Any change to such a switch makes that listener rebuild its majority's observers from
 * all modules.
 */
package blob.routing19;

import blob.console.ConsoleModel;
import blob.dynamics2.MuteGroups;
import blob.grouping.BooleanMajority;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * A special binding that attaches/detaches module slots to/from the {@link BooleanMajority} of each {@link Bus} send,
 * following the group switches of all modules.
 *
 */
public final class SendBindings
{
  public final ConsoleModel host;

  public SendBindings(ConsoleModel host, Bus source)
  {
    this.host = host;

    // Create send listeners
    SendListener[] listeners = new SendListener[source.count];

    for (int x = 0; x < source.count; ++x)
    {
      // Listener x takes its majority from the main on slot of channel source.offset + x; that
      // slot must be a BooleanMajority, or the cast throws.
      listeners[x] = new SendListener(x, host.channels[source.offset + x]);
    }

    // Listen to group changes
    for (ProcessorModule module : host.channels)
    {
      MuteGroups groups = module.modulation;
      // Modules with no MuteGroups get no listeners.
      if (groups != null)
      {
        Slot<Boolean>[] sends = groups.getSlots(2);
        for (int x = 0; x < sends.length; ++x)
        {
          sends[x].addListener(listeners[x]);
        }
      }
    }
  }

  public final class SendListener implements Callback
  {
    public final int index;
    public final BooleanMajority bus;

    public SendListener(int index, ProcessorModule module)
    {
      this.index = index;
      this.bus = (BooleanMajority) module.main.on;
    }

    /**
     * Lets membership be recomputed on demand, passing the arguments through unchanged.
     */
    public void recalculate(Object source, Object param) { onValueChanged(source, param); }
    @Override
    public void onValueChanged(Object source, Object param)
    {
      Boolean enable = (Boolean) source;

      // currentSends refers to the live observer list, so the removals below also change it.
      List<Slot<?>> currentSends = bus.observers;
      List<Slot<?>> newSends = new ArrayList<Slot<?>>();

      // Remove/add sends
      {
        for (ProcessorModule module : host.channels)
        {
          MuteGroups groups = module.modulation;
          if (groups == null)
          {
            continue;
          }
          Slot<Boolean>[] sends = groups.getSlots(2);
          int x = index;

          // Wanted members are the main on slots of modules whose switch at this index is on, and
          // modules with fewer switches are left out; if only module A has switch 1 on, listener 1
          // wants exactly A's on slot.
          if (x >= sends.length || !sends[x].get())
          {
            continue;
          }
          newSends.add(module.main.on);
        }

        // Update body
        List<Slot<?>> remove = new ArrayList<Slot<?>>();
        // Remove
        for (Slot<?> slot : currentSends)
        {
          if (!newSends.contains(slot))
          {
            remove.add(slot);
          }
        }
        // Do remove, re-calculating the group after each removal
        for (Slot<?> slot : remove)
        {
          // Removals are gathered first rather than made while iterating the same list. Each one
          // is done under the list's lock and followed by a recalculation.
          synchronized (bus.observers)
          {
            bus.observers.remove(slot);
            slot.removeListener(bus);
          }
          bus.recalculate(null, null);
        }

        // Add
        for (Slot slot : newSends)
        {
          // Slots already observed are not added again.
          if (!currentSends.contains(slot))
          {
            //noinspection unchecked
            bus.addObserver(slot);
          }
        }
      }
    }
  }
}
