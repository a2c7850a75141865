/*
 * Supplies fixed layout values to TableLayout for the input routing section, whose constructor
 * passes an instance to RoutingBase. Every getter returns a constant that does not depend on host.
 * getStride and getHeaderSize return -1, and getColumns returns a new empty array on each call.
 */
package blob.inputrouting;

import blob.mixer6.MixerModel;
import blob.routing.TableLayout;

/**
 * Routing table layout values for the input routing section.
 */
public final class RoutingConstants extends TableLayout {
    public RoutingConstants(MixerModel host) {
        super(host);
    }

    @Override
    public final int getColumnStart() { return 13; }

    @Override
    public final int getRowCount() { return 12; }

    @Override
    public final int getPadding() { return 16; }

    @Override
    public final int getStride() { return -1; }

    @Override
    public final int getRowStart() { return 8; }

    @Override
    public final int getEntryCount() { return 10; }

    @Override
    public final int getEntryStart() { return 9; }

    @Override
    public final int getMaxLength() { return 11; }

    @Override
    public final TableLayout.Column[] getColumns() {
        return new TableLayout.Column[0];
    }

    @Override
    public final int getHeaderSize() { return -1; }

    @Override
    public final int getItemSize() { return 25; }

    @Override
    public final int getTotalSize() { return 14; }
}
