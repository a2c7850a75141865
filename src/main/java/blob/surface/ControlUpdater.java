/*
 * A second kind-dispatched value-change callback: each kind casts target and value to its own
 * types and reacts by scheduling work, forwarding the value, re-notifying a parameter or selecting
 * a scene. Kinds 0 to 7 have dedicated branches, and any other kind hands the change to
 * CueControl.onModeChanged for a MixerBase target.
 */
package blob.surface;

import blob.battery.BatteryGauge;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixers2.MixerConsole;
import blob.control2.Toggle;
import blob.setup.CueControl;
import blob.fxchain.MultiSlotModule;
import blob.gainmix.ReGainController;
import blob.shared.MessageBlock;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.scenes4.SceneList;
import blob.slots.SlotView;
import blob.recorder.UsbPlayer;

import java.util.concurrent.atomic.AtomicInteger;

public final class ControlUpdater implements Callback {
    public final int kind;
    public final Object target;

    public ControlUpdater(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChanged(final Object v, final Object origin) {
        switch (kind) {
            case 0 -> {
                var s = (MixerConsole) target;
                int i = (Integer) v;
                var exception = new MessageBlock(0, s);
                // updateRouteStates runs on the console's input bus at index i with a counter
                // starting at 0; a task is scheduled only when it returns true.
                boolean incrIndex = exception.updateRouteStates(
                        s.model.inputBus,
                        i, new AtomicInteger(0));
                if (incrIndex)
                    s.scheduleTask();
            }
            case 1 -> {
                var s = (SlotView) target;
                Integer i = (Integer) v;
                var source = s.get().gain;
                if (source != null) {
                    var type = source.getParameter();
                    if (type instanceof Toggle toggle) {
                        boolean toggled = toggle.isEnabled();
                        // Writes the toggle's current state back to itself and then notifies
                        // listeners, with the slot view as the source.
                        toggle.setEnabled(toggled);
                        source.notifyChanged(s);
                    }
                }
            }
            case 2 -> {
                var s = (ReGainController) target;
                Boolean value = (Boolean) v;
                var loop = s.loop;
                // True updates the store from loop, while false applies loop to it.
                if (value) {
                    s.mixer.engine.getStore().update(loop);
                } else {
                    s.mixer.engine.getStore().apply(loop);
                }
            }
            case 3 -> {
                var i = (UsbPlayer) target;
                Integer value = (Integer) v;
                // Mode changes with a null origin are ignored.
                if (origin != null)
                    i.setMode(value);
            }
            case 4 -> {
                var i = (BatteryGauge) target;
                Boolean value = (Boolean) v;
                // The layout is recomputed only once the gauge has a positive width.
                if (i.boundsWidth > 0.0f)
                    i.updateLayout();
            }
            case 5 -> {
                var i = (MultiSlotModule) target;
                Integer value = (Integer) v;
                i.modSource.set(value, origin);
            }
            case 6 -> ((Slot<Object>) target).set((Integer) v, null);
            case 7 -> {
                var i = ((SceneList) target);
                String value = (String) v;
                var scenes = i.scenes;
                for (int j = 0; j < scenes.size(); j++) {
                    // Compares the value against each scene's number in list order and selects the
                    // first match; with no match the current index stays as it is.
                    if (value.equals(scenes.get(j).sceneNumber.get())) {
                        i.currentIndex.transfer(j,
                                origin, i.currentIndex);
                        break;
                    }
                }
            }
            default -> CueControl.onModeChanged((MixerBase<?>) target,
                (Integer) v, origin);
        }
    }
}
