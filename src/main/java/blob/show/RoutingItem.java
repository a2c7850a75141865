/*
 * One cue of the show file, bound to five slots under its base address: name, number, scene, bit
 * and skip. All five are routed through the sink with the caller's mode. Mode 1 also puts a
 * ConfigStore on the base address, whose statements 1 to 5 fill number, name, skip, scene and bit
 * in that order. The number is both the cue's displayed version and its filled flag. formatVersion
 * splits it into major, minor and revision parts, and an item counts as filled whenever the number
 * is not zero.
 */
package blob.show;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.menu2.MenuItem;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;

public final class RoutingItem implements Listener, MenuItem {
    public final Slot<String> name;
    public final Slot<Integer> number;
    public final Slot<Integer> scene;
    public final Slot<Integer> bit;
    public final Slot<Boolean> skip;
    public final int index;

    public RoutingItem(String base, final int index, CoreMixerSession controller, Sink sink, int mode) {
        this.index = index;
        name = controller.dataSource.stringSlot(base.concat("/name"), "Name");
        // The number defaults to the item's own index, so cue 0 starts unfilled and every other
        // cue starts with a non-zero number.
        number = controller.dataSource.intSlot(index, base.concat("/numb"));
        scene = controller.dataSource.intSlot(-1, base.concat("/scene"));
        bit = controller.dataSource.intSlot(-1, base.concat("/bit"));
        skip = controller.dataSource.booleanSlot(base.concat("/skip"), false);

        sink.route(mode, name);
        sink.route(mode, number);
        sink.route(mode, scene);
        sink.route(mode, bit);
        sink.route(mode, skip);

        if (mode == 1) sink.put(new ConfigStore(base, this));
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Slot<String> getName() {
        return name;
    }

    //число 1234 выводится как 12.3.4
    public final String formatVersion() {
        final int value = number.get();
        int rev = value % 10;
        int rest = value / 10;

        int min = rest % 10;
        rest = rest / 10;

        int maj = rest % 10;
        rest = rest / 10;

        // Digits above the hundreds place join the major part. For 1234 the steps give rev 4, min
        // 3 and maj 2, then the remaining 1 adds 10 to make 12. A fifth digit adds hundreds, as in
        // 12345 giving 123.4.5, and any further digits are dropped.
        if (rest > 0) {
            maj += (rest % 10) * 10;
            rest = rest / 10;

            if (rest > 0) {
                maj += (rest % 10) * 100;
            }
        }

        return maj + "." + min + "." + rev;
    }

    @Override
    public void onIndexedValue(int statement, String param) {
        switch (statement) {
            case 1: {
                final Integer i = Integer.parseInt(param);
                number.set(i, null);
                break;
            }
            case 2: {
                name.set(param, null);
                break;
            }
            case 3: {
                // Only the text 1 sets skip; any other number clears it, and text that is not a
                // number throws before the slot changes.
                final Boolean b = Integer.parseInt(param) == 1;
                skip.set(b, null);
                break;
            }
            case 4: {
                final Integer i = Integer.parseInt(param);
                scene.set(i, null);
                break;
            }
            case 5: {
                final Integer i = Integer.parseInt(param);
                bit.set(i, null);
                break;
            }
        }
    }

    @Override
    public int getDisplayNumber() {
        return getIndex() + 1;
    }

    @Override
    public boolean hasValue() {
        return number.get() != 0;
    }

    @Override
    public String getDisplayText() {
        return toString();
    }

    @Override
    public String getNumberText() {
        return String.valueOf(getDisplayNumber());
    }

    @Override
    public String toString() {
        // For example, number 1234 named Intro reads "12.3.4 Intro".
        return formatVersion() + " " + name.get();
    }
}
