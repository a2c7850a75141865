/*
 * Adds a fixed short label and a table-rendered label, both of which the base builder leaves null.
 */
package blob.driver2;

import blob.layout7.BaseFactory;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

public final class LabelledTextLayoutBuilder extends TextLayoutBuilder {


    public LabelledTextLayoutBuilder(ChannelStrip<?> source, BaseFactory layoutFactory) {
        super(source, layoutFactory);
    }

    @Override
    public final String getShortLabel() {
        return StringDecoder.decode(-23177856428240L);
    }

    @Override
    public final String getLabel() {
        // Row 23 of the factory-built table, rendered at this strip's console channel number.
        return metricsTable.render(23, getChannelIndex(), 0);
    }
}
