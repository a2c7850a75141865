package blob.shared;

import blob.channel4.LcdColorChannel;
import blob.channel4.SlotBank;
import blob.device5.Device;
import blob.handlers.DataFactory;
import blob.notify.AppComponents;
import blob.util2.Action;

import java.util.ArrayList;

/**
 * Adds the eight "lcd-color-N" controls of a colour LCD surface and the slot bank they fill. Once
 * the surface has answered its init request, the whole bank is sent again.
 */
public final class BindingAppender implements Action.Consumer2<Object> {
    public SlotBank bank;

    /**
     * The bank goes into items, so the controller's notifyChanged writes it; the controls go
     * after the surface's own ones in bindings.
     */
    public final void append(Device device, byte channel, ArrayList bindings, AppComponents context, ArrayList items) {
        SlotBank bank = new SlotBank(channel, device);
        this.bank = bank;
        items.add(bank);
        for (int i = 0; i < 8; i++) {
            bindings.add(new LcdColorChannel(context, device, i, DataFactory.concatWithNumber(i, "lcd-color-"), bank));
        }
    }

    @Override
    public final void accept(Object ignored) {
        SlotBank bank = this.bank;
        if (bank == null) {
            return;
        }
        bank.pending = true;
        bank.notifyChanged();
    }
}
