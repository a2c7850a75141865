/*
 * Builds menu items from stored values: readItem reads the string under the key and wraps it, with
 * the given index, in a SimpleMenuItem.
 */
package blob.menu2;

import blob.devson.DevsonValue;

public final class ItemFactory extends blob.counter.BaseCounter {
    @Override
    public final Object readItem(DevsonValue value, int key, int index) {
        String name = value.getString(key, "");
        // An empty string becomes null, so hasValue reports false.
        if (name.isEmpty()) {
            name = null;
        }

        return new SimpleMenuItem(index, blob.pref.ValueHolder.createString(name));
    }

    public ItemFactory(byte type, int count) {
        super(type, count);
    }
}
