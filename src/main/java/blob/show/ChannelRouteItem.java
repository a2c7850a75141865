/*
 * One named show entry bound to five slots under a base address: name, event type, channels, aux
 * buses and main groups. Each slot is routed through the sink with the caller's mode. With mode 1
 * it also registers a ConfigStore on the base address. That store's indexed values arrive in
 * onIndexedValue as statements 1 to 5, in the field order above. The menu methods present the
 * entry as a numbered item that counts as filled whenever its name is not empty.
 */
package blob.show;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.menu2.MenuItem;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;

public final class ChannelRouteItem implements Listener, MenuItem {
    public static final String[] CHANNEL_PAGE_NAMES = new String[]{
            "Preamp", "Config", "PEQ", "Gate/Dyn",
            "Insert", "Groups", "Fader/Pan", "Mute",
            "Send 1-8", "Send 9-12", "Send 13-16", "Send M/C", "Send Mtx"};
    public static final String[] MAIN_PAGE_NAMES = new String[]{
            "Monitor", "Talkback", "Routing", "Out Patch", "User In", "User Out"
    };
    public final Slot<String> name;
    public final Slot<Integer> channels;
    public final Slot<Integer> auxBuses;
    public final Slot<Integer> mainGroups;
    public final Slot<Integer> eventType;
    public final int index;

    public ChannelRouteItem(String base, final int index, CoreMixerSession controller, Sink sink, int mode) {
        this.index = index;
        name = controller.dataSource.stringSlot(base.concat("/name"), "");
        sink.route(mode, name);
        eventType = controller.dataSource.intSlot(0, base.concat("/eventtyp"));
        sink.route(mode, eventType);
        channels = controller.dataSource.intSlot(0, base.concat("/channels"));
        sink.route(mode, channels);
        auxBuses = controller.dataSource.intSlot(0, base.concat("/auxbuses"));
        sink.route(mode, auxBuses);
        mainGroups = controller.dataSource.intSlot(0, base.concat("/maingrps"));
        sink.route(mode, mainGroups);

        // Only mode 1 gets the config listener, so in other modes this constructor does not
        // connect onIndexedValue to the base address.
        if (mode == 1) sink.route(1, new ConfigStore(base, this));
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
                // Integer.parseInt throws NumberFormatException on text that is not a number, and
                // then the slot keeps its previous value.
                final Integer i = Integer.parseInt(param);
                eventType.set(i, null);
                break;
            }
            case 3: {
                final Integer i = Integer.parseInt(param);
                channels.set(i, null);
                break;
            }
            case 4: {
                final Integer i = Integer.parseInt(param);
                auxBuses.set(i, null);
                break;
            }
            case 5: {
                final Integer i = Integer.parseInt(param);
                mainGroups.set(i, null);
                break;
            }
        }
    }

    @Override
    public int getDisplayNumber() {
        // Display numbers are 1-based, so index 0 shows as 1.
        return getIndex() + 1;
    }

    @Override
    public boolean hasValue() {
        // An entry with an empty name counts as unused.
        return !name.get().equals("");
    }

    @Override
    public String getDisplayText() {
        // The text uses the 0-based index: entry 0 named Intro reads "0 Intro", while
        // getNumberText gives "1".
        return index + " " + name.get();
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
