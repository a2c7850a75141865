/*
 * Popup that shows the options of a slot's parameter as colour swatches and writes the picked
 * index back to the slot. Each option becomes an IndexedChannelStrip keyed by its order, bound to
 * a numeric value holder for that order and given a ColorListener. Each strip is added both to the
 * flow container and to the popup itself. Picking a swatch sets the slot and dismisses the popup.
 */
package blob.popup;

import blob.strip5.IndexedChannelStrip;
import blob.mixer6.MixerColor;
import blob.layout4.FlowLayout;
import blob.listeners.ItemValueListener;
import blob.f0.Dimens;
import blob.d5.Option;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.strip5.ChannelStrip;
import blob.pref.ValueHolder;

public final class ColorSelectPopup extends PopupMenu {
    public final Slot<Integer> selected;
    public final IndexedChannelStrip[] swatches;

    public ColorSelectPopup(ActivityNavigator navigator, Slot<Integer> slot) {
        super(navigator);
        container = new FlowLayout(0);
        setTitle("Select color");
        Parameter2 parameter = slot.getParameter();
        // The cast expects the parameter's options to be MixerColor values; there is one swatch
        // per option, in option order.
        MixerColor[] options = (MixerColor[]) parameter.getOptions();
        swatches = new IndexedChannelStrip[options.length];
        this.selected = slot;
        for (int i = 0; i < swatches.length; i++) {
            Option colorOption = options[i];
            IndexedChannelStrip indexedChannelStrip = new IndexedChannelStrip(navigator, colorOption.order);
            // The strip's index and its bound value both come from the option's order, not from
            // its position in the array.
            indexedChannelStrip.bindIndex(ValueHolder.createNumeric(colorOption.order, parameter));
            indexedChannelStrip.trackListener = new ColorListener();
            container.addChild(indexedChannelStrip);
            addChild(indexedChannelStrip);
            swatches[i] = indexedChannelStrip;
        }
    }

    public final class ColorListener implements ItemValueListener {

        @Override
        public final void onItemValue(int index, Object colorOption) {
            ChannelStrip color = (ChannelStrip) colorOption;
            Slot<Integer> coloredSlot = selected;
            if (coloredSlot == null) {
                return;
            }
            // The index reported by the strip is written, not the option object, and this listener
            // is passed as the change source; with a null slot the popup stays open.
            coloredSlot.set(index, this);
            dismiss();
        }
    }

    public final FlowLayout container;

    @Override
    public final float computeWidth(float availableWidth, float availableHeight) {
        // The width is fixed at three item sizes plus four margins, whatever space is offered.
        float rows = Dimens.margin * 4.0f;
        return (Dimens.itemSize * 3.0f) + rows;
    }

    @Override
    public final float computeHeight(float availableWidth, float availableHeight) {
        // Assumes four swatches per row: 10 swatches give ceil(2.5) = 3 rows, so three row heights
        // plus two item-size gaps. With no swatches the row count is 0, and the gap term becomes
        // minus one item size.
        double temp = (swatches.length) / 4.0;
        int calculatedVal = (int) Math.ceil(temp);
        return (Dimens.rowHeight * calculatedVal) + (Dimens.itemSize * (calculatedVal - 1));
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        container.setBounds(x, y, width, height);
    }
}
