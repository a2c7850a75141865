/*
 * Returns a value chosen by kind; source must be the type that kind expects, or the cast fails.
 * Kind 0 reads applyOnConnect from a ChannelLinksPage's ganging config.
 */
package blob.channellink2;

import blob.util2.Supplier;
import blob.eqview.SeriesGroup;
import blob.fader2.TickFader;

public final class ValueSupplier implements Supplier {
    public final Object source;
    public final int kind;

    public ValueSupplier(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                ChannelLinksPage outer = (ChannelLinksPage) this.source;
                return outer.channelGanging.config.applyOnConnect;
            }
            // Any other kind creates a TickFader, makes the group its listener, and adds it, so
            // each get adds one more fader.
            default: {
                SeriesGroup outer = (SeriesGroup) this.source;
                TickFader newFader = new TickFader(outer.context);
                newFader.changeListener = outer;
                outer.addFader(newFader);
                return newFader;
            }
        }
    }
}
