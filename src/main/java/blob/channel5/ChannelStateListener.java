package blob.channel5;

import blob.dynamics2.MuteGroups;
import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.binding7.Callback;

import java.util.ArrayList;

/**
 * On any change, recomputes every mute group state and every DCA strip on state from the strips'
 * assignments.
 */
public final class ChannelStateListener implements Callback {
    public final MixerConsole console;

    public ChannelStateListener(MixerConsole console) {
        this.console = console;
    }

    /* true when the list has strips and none of them is on */
    public static boolean allEnabled(ArrayList c2) {
        // An empty list gives false.
        boolean sel = !c2.isEmpty();
        for (Object item : c2) {
            if (((ProcessorModule) item).main.on.get().booleanValue()) {
                sel = false;
                break;
            }
        }
        return sel;
    }

    @Override
    public final void onValueChanged(Object oldVal, Object value) {
        MixerBase model = this.console;
        // Strips with no groupAssignments are skipped. Every other strip must have an entry at
        // index i in its mute group array.
        for (int i = 0; i < model.muteGroups.length; i++) {
            ArrayList<ProcessorModule> c2 = new ArrayList<>();
            for (ProcessorModule ss : model.channels) {
                MuteGroups groups = ss.modulation;
                if (groups != null) {
                    if ((Boolean) ((Slot[]) groups.muteSlots)[i].get()) {
                        c2.add(ss);
                    }
                }
            }
            boolean sel = allEnabled(c2);
            // A mute group is set true only when it has assigned strips and none of them is on.
            model.muteGroups[i].muteParam.set(sel, null);
        }
        for (int i = 0; i < model.model.dcaBus.count; i++) {
            ArrayList<ProcessorModule> c2 = new ArrayList<>();
            for (ProcessorModule ss : model.channels) {
                MuteGroups groups = ss.modulation;
                if (groups != null) {
                    if ((Boolean) ((Slot[]) groups.dcaSlots)[i].get()) {
                        c2.add(ss);
                    }
                }
            }
            boolean sel = allEnabled(c2);
            // A DCA strip, at dcas.firstIndex plus i, is turned off only when it has assigned
            // strips and all of them are off. With no assigned strips it is set on.
            model.channels[model.model.dcaBus.offset + i].main.on.set(!sel, null);
        }
    }
}
