/*
 * A PreampControl value that is computed lazily and cached only while observed. The first listener
 * added stores computeValue in the cache and calls onActivated; removing the last listener or
 * clearing all of them sets the cache back to null. While nobody listens, get recomputes on every
 * call. As a Callback it can subscribe to other sources, and each change it hears recomputes the
 * value and notifies its own listeners with itself as source.
 */
package blob.values;

import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.binding7.Callback;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ValueHolder extends blob.pref.ValueHolder<PreampControl> implements Callback {
    public ValueHolder(PreampControl owner) {
        super(owner);
    }

    public static PreampControl findValue(int groupId, int index, MixerBase<?> source) {
        Iterator iterator = source.channelGroups.iterator();

        Group group;
        ArrayList items;
        // Returns the item at index in the first group whose id matches. No match, or an index
        // outside 0 to size-1, gives DEFAULT; for example, index 3 in a three-item group gives
        // DEFAULT.
        do {
            if (!iterator.hasNext()) {
                return PreampControl.DEFAULT;
            }

            group = (Group) iterator.next();
            items = group.items;
        } while (group.groupId != groupId);

        return index >= 0 && index < items.size() ? (PreampControl) items.get(index) : PreampControl.DEFAULT;
    }

    public abstract PreampControl computeValue();

    @Override
    public final PreampControl get() {
        return this.listeners.size() == 0 ? this.computeValue() : this.value;
    }

    public abstract void onActivated();

    @Override
    public final void onValueChanged(Object newValue, Object source) {
        this.notifyChanged(this.computeValue(), this, this);
    }

    public void reset() {
        this.value = null;
    }

    @Override
    public final void addListener(Callback<PreampControl> listener) {
        super.addListener(listener);
        if (this.listeners.size() == 1) {
            this.value = this.computeValue();
            this.onActivated();
        }

    }

    @Override
    public final void removeListener(Callback<PreampControl> listener) {
        super.removeListener(listener);
        if (this.listeners.isEmpty()) {
            this.reset();
        }

    }

    @Override
    public final void clearListeners() {
        super.clearListeners();
        this.reset();
    }

    public @interface Marker {
    }

    // Always yields the default entry.
    public static final class Empty extends ValueHolder {
        public Empty(PreampControl owner) {
            super(owner);
        }

        @Override
        public final void onActivated() {
        }

        @Override
        public final PreampControl computeValue() {
            return PreampControl.DEFAULT;
        }
    }
}
