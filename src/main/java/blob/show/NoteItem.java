/*
 * A named show note bound to three slots under a base address: name, note text and a safes
 * integer. All three are routed through the sink with the caller's mode. Mode 1 also registers a
 * ConfigStore on the base address, whose statements 1, 2 and 3 set the name, notes and safes in
 * that order.
 */
package blob.show;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.menu2.MenuItem;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;

public final class NoteItem implements Listener, MenuItem {
    public static final String[] NAMES = new String[]{
            "", "TB", "FX", "Mix Buses", "Chan Process",
            "Config", "HA", "OutPatch", "Routing I/O"};
    public final Slot<String> name;
    public final Slot<String> notes;
    public final Slot<Integer> safes;
    public final int index;

    public NoteItem(String base, final int index, CoreMixerSession controller, Sink sink, int mode) {
        this.index = index;

        name = controller.dataSource.stringSlot(base.concat("/name"), "");
        notes = controller.dataSource.stringSlot(base.concat("/notes"), "");
        safes = controller.dataSource.intSlot(0, base.concat("/safes"));

        sink.route(mode, name);
        sink.route(mode, notes);
        sink.route(mode, safes);

        if (mode == 1)
            sink.route(1, new ConfigStore(base, this));
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Slot<String> getName() {
        return name;
    }

    @Override
    public void onIndexedValue(int statement, String param) {
        switch (statement) {
            case 1: {
                name.set(param, null);
                break;
            }
            case 2: {
                notes.set(param, null);
                break;
            }
            case 3: {
                // The safes value goes through ConfigStore.parseNumber before it is stored.
                final Integer i = ConfigStore.parseNumber(param);
                safes.set(i, null);
                break;
            }
        }
    }

    @Override
    public int getDisplayNumber() {
        // The display number is the raw index, so note 0 shows as 0.
        return index;
    }

    @Override
    public boolean hasValue() {
        // An empty name marks the note as unused.
        return !name.get().isEmpty();
    }

    @Override
    public String getDisplayText() {
        // For example, index 3 named Mix reads "3 Mix".
        return getDisplayNumber() + " " + name.get();
    }

    @Override
    public String getNumberText() {
        return String.valueOf(getDisplayNumber());
    }

    @Override
    public String toString() {
        return name.get();
    }
}
