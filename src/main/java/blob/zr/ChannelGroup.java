package blob.zr;

import blob.mixsession.MixerBase;
import blob.e4.Pair2;
import blob.module.ProcessorModule;
import blob.binding2.BindableSetting;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Keeps channels exclusive: while registrations exist, switching one channel on switches every
 * other enabled channel off, except the partner of an enabled link pair.
 */
public class ChannelGroup {
  public final ArrayList<Registration> items = new ArrayList<>();

  // ----------------------------------------------------
  
  /**
   Listens to the enabled signal of one channel and switches the other channels off when it turns on.
   */
  public final class Registration implements Callback {
    public final ProcessorModule channel;
    public final boolean exclusive;

    public Registration(ProcessorModule channel, boolean exclusive) {
      this.channel = channel;
      this.exclusive = exclusive;
      channel.enabledSignal.addListener(this);
    }

    @Override
    public final void onValueChanged(Object value, Object oldValue) {
      // Only a switch to on matters; turning a channel off never affects the other channels.
      boolean enabled = ((Boolean) value);
      if (!enabled) {
        return;
      }

      ProcessorModule active = channel;
      Slot<Boolean> src = active.enabledSignal;
      // only exclusive registrations are passed on as the source of the resulting changes
      Registration updateReceiver = exclusive ? this : null;

      deactivateOthers(active, src, updateReceiver);
    }
  }

  // -------------------------------------------

  public final MixerBase<?> source;
  /**
   * While true, deactivateOthers returns at once, so exclusivity is suspended without removing the
   * listeners.
   */
  public boolean enabled;

  public ChannelGroup(MixerBase<?> sess) {
    this.source = sess;
  }

  /**
   Disables every channel whose enabled signal is currently on.
   */
  public void releaseAll() {
    for (ProcessorModule channel : source.channels) {
      Slot<Boolean> signal = channel.enabledSignal;
      if (signal != null && signal.get()) {
        // The group itself is passed as the source of the change.
        channel.enabledSignal.set(false, this);
      }
    }
  }

  public final void deactivateOthers(ProcessorModule eventSrc, Slot<Boolean> currentValue, Callback updateReceiver) {
    if (enabled) {
      return;
    }
    BindableSetting link = eventSrc.link;
    ProcessorModule[] linked;
    boolean pairMode = false;
    if (link != null) {
      Pair2 pair = link.createPipeline();
      linked = new ProcessorModule[] {(ProcessorModule) pair.first, (ProcessorModule) pair.second};
      // Partners are spared only while the link itself is enabled; otherwise both members are
      // treated like any other channel.
      pairMode = link.enabled.get();
    }
    else {
      linked = new ProcessorModule[] {eventSrc};
    }
    Slot<Boolean> signal;
    outer:
    for (ProcessorModule other : source.channels) {
      signal = other.enabledSignal;
      // Skips channels without a signal and the channel whose change triggered this call.
      if (signal == null || signal == currentValue) {
        continue;
      }
      if (pairMode) {
        // channels of an enabled pair are left untouched
        for (ProcessorModule member : linked) {
          if (other == member) {
            continue outer;
          }
        }
      }
      if (signal.get()) {
        signal.set(false, updateReceiver);
      }
    }
  }

  /**
   Registers a listener on every channel with an enabled signal when switched on,
   removes all listeners when switched off.
   */
  public final void setEnabled(boolean on, boolean exclusive) {
    ArrayList<Registration> registrations = items;
    if (on) {
      // check whether we are already registered
      if (registrations.isEmpty()) {
        // A second call with on keeps the first registrations and their exclusive flag, because
        // the list is not empty.
        for (ProcessorModule v : source.channels) {
          if (v.enabledSignal == null) {
            continue;
          }
          registrations.add(new Registration(v, exclusive));
        }
      }
    }
    else {
      for (Registration registration : registrations) {
        // Relies on every registered channel still having the signal it had when it was
        // registered.
        registration.channel.enabledSignal.removeListener(registration);
      }
      registrations.clear();
    }
  }

}
