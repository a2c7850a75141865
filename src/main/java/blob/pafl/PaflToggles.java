/*
 * Builds one boolean preference toggle per PAFL master bus, labelled from the protocol's global
 * node, registers each one and keeps them in index order. Each toggle's listener acts only when
 * its index equals selected. It then disables the console layout while the toggle is on and
 * enables it while it is off.
 */
package blob.pafl;

import blob.codes.LabelStrings;
import blob.mixer.layout.AvantisMixer;
import blob.avantis2.BaseConsole;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.avantis.AvantisProtocolFactory;

import java.util.ArrayList;

public final class PaflToggles {
    public final ArrayList toggles;
    public final BaseConsole host;
    public int selected;

    public PaflToggles(BaseConsole host) {
        this.toggles = new ArrayList();
        this.host = host;
        LabelStrings labels = host.dataStore.get(AvantisProtocolFactory.class).createGlobalNode();
        // This loop count sets the list size that PaflItems later indexes by bus number.
        for (int i = 0; i < ((AvantisMixer) host.model).master.count; i++) {
            Slot<Boolean> toggle = host.prefs.booleanPref(labels.getLabel(i), false);
            host.registry.put(toggle);
            toggles.add(toggle);
            toggle.addListener(new ToggleListener(i));
        }
    }

    public final class ToggleListener implements Callback {
        public final int index;

        public ToggleListener(int index) {
            this.index = index;
        }

        @Override
        public final void onValueChanged(Object newValue, Object tag) {
            // Only the toggle of the selected PAFL updates the console
            if (selected != index) return;
            host.layout.setEnabled(!((Boolean) newValue), false);
        }
    }
}
