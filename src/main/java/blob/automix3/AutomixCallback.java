/*
 * Listener whose reaction to a slot change depends on the kind given to the constructor. Kind 0 is
 * registered by AutomixGroup on each channel's mode slot. It moves that channel into the automix
 * group picked by the new mode value, or out of any group when the value is 0. Any other kind
 * treats the owner as a SceneList and the target as one of its entries. The entry is added to the
 * observable scene list when it has a value and removed otherwise, and the remaining indices are
 * renumbered so they stay contiguous.
 */
package blob.automix3;

import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.observable.ObservableList;
import blob.scenes4.SceneList;
import blob.binding7.Callback;

public final class AutomixCallback implements Callback {
    public final int kind;
    public final Object owner;
    public final Object target;

    public AutomixCallback(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object val, Object old) {
        switch (kind) {
            case 0: {
                AutomixGroup g = (AutomixGroup) owner;
                Channel ch = (Channel) target;
                Integer v = (Integer) val;
                ChannelGroup[] groups = g.channels;
                // Mode 0 means no group, and the previous value is passed on as the second
                // argument of set.
                if (v == 0) ch.getGroup().set(null, old);
                else {
                    // Modes count from 1, so mode 1 selects channels[0] (X) and mode 2 selects
                    // channels[1] (Y). A mode beyond the array length leaves the channel's group
                    // unchanged.
                    int index = v - 1;
                    if (index < groups.length) {
                        final ChannelGroup i = groups[index];
                        ch.getGroup().set(i, old);
                    }
                }
                break;
            }
            default: {
                final SceneList list = (SceneList) owner;
                SceneList.SceneEntry entry = (SceneList.SceneEntry) target;
                String s = (String) val;
                final ObservableList<SceneList.SceneEntry> scenes = list.scenes;
                boolean b = entry.hasValue();
                if (b) {
                    if (!scenes.contains(entry)) {
                        // New entries go to the end, so their index equals the list size before
                        // the add.
                        entry.index = scenes.size();
                        scenes.add(entry);
                    }
                } else {
                    final int removed = scenes.indexOf(entry);
                    if (removed >= 0) {
                        // Every remaining entry is renumbered in list order, skipping the removed
                        // position, before the removal happens. For example, removing position 1
                        // of four entries leaves indices 0, 1 and 2.
                        int idx = 0;
                        for (int i = 0; i < scenes.size(); i++) {
                            if (i != removed) {
                                scenes.get(i).index = idx++;
                            }
                        }
                        scenes.remove(removed);
                    }
                }
                break;
            }
        }
    }
}
