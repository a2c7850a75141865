/*
 * Turns an integer choice from a Slot into a MixerColor for a ValueListener. bind registers with
 * the slot and replays its current value at once; unbind removes the registration.
 */
package blob.strip5;

import blob.param4.Parameter2;
import blob.mixer6.MixerColor;
import blob.binding7.Callback;
import blob.binding7.Slot;

// Handles selection from a Parameter2's option list
public final class SelectionHandler implements Callback<Integer> {
    public final ValueListener listener;
    public final MixerColor[] items;
    public final Slot<Integer> source;

    public SelectionHandler(Slot<Integer> choiceSource, ValueListener listener) {
        MixerColor[] emptyArray;
        emptyArray = new MixerColor[0];

        this.listener = listener;
        this.items = emptyArray;
        this.source = choiceSource;
    }

    public final void bind() {
        this.source.addListener(this);
        onSourceChanged(this.source.get(), null);
    }

    public final void onSourceChanged(Integer newIndex, Object oldValue) { onValueChanged(newIndex, oldValue); }
    @Override
    public final void onValueChanged(Integer newIndex, Object oldValue) {
        MixerColor resolvedItem;
        MixerColor[] items;
        Integer safeIndex;
        Parameter2 parameter = this.source.getParameter();

        items = this.items;

        // With a parameter, the index is resolved through getOptionAt and the internal array is
        // not consulted.
        if (parameter != null) {
            // Use Parameter2 color options
            resolvedItem = (MixerColor) parameter.getOptionAt(newIndex);
            this.listener.onValueChanged(resolvedItem);
            return;
        }

        // Fall back to internal item array
        safeIndex = newIndex;

        // items is the empty array set in the constructor, so this path hands the listener null.
        // For a non-empty array, an index past the end or a negative one yields items[0]; for
        // example, with length 3, index 5 and index -2 both give items[0].
        if (items.length == 0) {
            resolvedItem = null;
        } else if (safeIndex.intValue() < items.length) {
            if (safeIndex.intValue() < 0) {
                safeIndex = 0;
            }

            resolvedItem = items[safeIndex.intValue()];
        } else {
            resolvedItem = items[0];
        }

        this.listener.onValueChanged(resolvedItem);
    }

    public final void unbind() {
        this.source.removeListener(this);
    }
}
