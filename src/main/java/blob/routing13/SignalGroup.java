package blob.routing13;

import java.util.ArrayList;

public class SignalGroup<T extends SignalSource> {
    public final int index;
    public final ArrayList<T> items = new ArrayList<>();
    /** The same list under the other names that callers use for it. */
    public final ArrayList<T> members = items, signals = items, sources = items, entries = items, channels = items;
    /** The same id under the other names that callers use for it. */
    public final int id, kind, groupId, type;
    public String name, description;
    public boolean enabled;
    public boolean selected;
    public boolean expanded;
    /** A hidden group is left out of the lists built for display, such as withStereoPairs. */
    public boolean hidden;
    /** A pinned group (FX, UFX, Dyn8) is offered as an insert source for every channel. */
    public boolean pinned;
    /** Stereo pairs built from this group are numbered from 0 instead of taking the left index. */
    public boolean renumber;
    /** A locked group keeps its fixed set of sources, such as the 18 USB sources of the FX racks. */
    public boolean locked;

    public SignalGroup(String name, int index,String description) {
        this.index = index;
        this.id = this.kind = this.groupId = this.type = index;
        this.name = name;
        this.description = description;
    }

    /**
     * First item with index i, or null.
     */
    public final T sourceAt(int i) {
        for (T item : this.items) {
            if (item.index == i) {
                return item;
            }
        }
        return null;
    }

    public final SignalGroup copy() {
        return copyUpTo(this.items.size());
    }

    /**
     * Copies at most v items as new LevelSource entries created with fixed 20 and 0. Of the flags,
     * only enabled is copied.
     */
    public final SignalGroup copyUpTo(int v) {
        SignalGroup group = new SignalGroup(this.name, this.index,this.description);
        group.enabled = this.enabled;

        int to = Math.min(v, this.items.size());
        for (int i = 0; i < to; i++) {
            T item = this.items.get(i);
            var lev = LevelSource.createWithValues(item.index, 20, 0, item.getLabel());
            item.copyTo(lev);
            group.items.add(((SignalSource) lev));
        }
        return group;
    }
}
