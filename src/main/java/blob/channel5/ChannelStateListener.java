/*
 * Recomputes group-level state from per-strip assignments on every notification. For each mute
 * group it sets the group's muteParam, and for each DCA it switches the DCA's own strip on or off.
 * A group counts as off only when at least one strip is assigned and every assigned strip is off.
 * The assignments come from the muteSlots and dcaSlots arrays built in ChannelEditor.createGroups,
 * indexed by group number.
 */
package blob.channel5;

import blob.dynamics2.MuteGroups;
import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.binding7.Callback;

import java.util.ArrayList;

public final class ChannelStateListener implements Callback {
    public final MixerConsole console;

    public ChannelStateListener(MixerConsole console) {
        this.console = console;
    }

    /* true when the list has strips and none of them is on */
    public static boolean allOff(ArrayList strips) {
        // An empty list gives false, so a group with no assigned strips never counts as off; the
        // first strip found on ends the loop with false.
        boolean result = !strips.isEmpty();
        for (Object item : strips) {
            if (((ProcessorModule) item).main.on.get().booleanValue()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public final void onValueChanged(Object oldVal, Object value) {
        MixerBase model = this.console;
        // The old and new values are ignored; each call rebuilds every group's list from the
        // current slots of all channels, skipping strips without modulation.
        for (int i = 0; i < model.muteGroups.length; i++) {
            ArrayList<ProcessorModule> strips = new ArrayList<>();
            for (ProcessorModule ss : model.channels) {
                MuteGroups groups = ss.modulation;
                if (groups != null) {
                    if ((Boolean) ((Slot[]) groups.muteSlots)[i].get()) {
                        strips.add(ss);
                    }
                }
            }
            boolean assignedOff = allOff(strips);
            model.muteGroups[i].muteParam.set(assignedOff, null);
        }
        for (int i = 0; i < model.model.dcaBus.count; i++) {
            ArrayList<ProcessorModule> strips = new ArrayList<>();
            for (ProcessorModule ss : model.channels) {
                MuteGroups groups = ss.modulation;
                if (groups != null) {
                    if ((Boolean) ((Slot[]) groups.dcaSlots)[i].get()) {
                        strips.add(ss);
                    }
                }
            }
            boolean assignedOff = allOff(strips);
            // The DCA's strip sits at dcaBus.offset + i and is set on unless all its assigned
            // strips are off. A DCA with no assigned strips is set on; one whose two assigned
            // strips are both off is set off.
            model.channels[model.model.dcaBus.offset + i].main.on.set(!assignedOff, null);
        }
    }
}
