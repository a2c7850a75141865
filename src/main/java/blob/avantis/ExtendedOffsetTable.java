/*
 * Supplies the extended console's ids for the same layout getters as AvantisOffsetTable. Spacing
 * stays at 4201, and most other ids move up by two, with max height moving by one. The send and
 * grid ids, getItemSize, getColumnWidth, measureItem and the pan and level ids move further, to
 * 4230 and above.
 */
package blob.avantis;

import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;

public final class ExtendedOffsetTable extends AvantisOffsetTable {

    public ExtendedOffsetTable(DungeonStateView node, EffectBase context) {
        super(node, context);
    }

    @Override
    public final int measureItem(Bus item, int index, int offset, FileLibrary fontScale) {
        // Uses the parent's sum with 4294 in place of 4284, so an offset of 3 and an added 10 give
        // 4307. The second argument goes to getOffsetFor and the third is added, which matches the
        // parent's parameter order despite the different names.
        return fontScale.getOffsetFor(index, item) + 4294 + offset;
    }

    @Override
    public final int getItemSize(int offset, Bus item) {
        // Adds 4233, where the parent adds 4223.
        return getItemOffset(offset, item) + 4233;
    }

    @Override
    public final int getLeftPadding() {
        return 4207;
    }

    @Override
    public final int getRightPadding() {
        return 4220;
    }

    @Override
    public final int getTopPadding() {
        return 4221;
    }

    @Override
    public final int getBottomPadding() {
        return 4218;
    }

    @Override
    public final int getMinWidth() {
        return 4217;
    }

    @Override
    public final int getMaxWidth() {
        return 4219;
    }

    @Override
    public final int getMinHeight() {
        return 4222;
    }

    @Override
    public final int getMaxHeight() {
        // This id moves by one, to 4203, while its neighbours move by two, so 4202 and 4204 are
        // used nowhere in this set.
        return 4203;
    }

    @Override
    public final int getGridCount() {
        return 4232;
    }

    @Override
    public final int getColumnWidth(int index) {
        return 4290;
    }

    @Override
    public final int getDefaultSize() {
        return 4216;
    }

    @Override
    public final int getSpacing() {
        // Spacing is the one id that has the same value, 4201, in both tables.
        return 4201;
    }

    @Override
    public final int getPanCommandId() {
        return 4400;
    }

    @Override
    public final int getSendCommandId() {
        return 4230;
    }

    @Override
    public final int getRoutingCommandId() {
        return 4205;
    }

    @Override
    public final int getGainCommandId() {
        return 4206;
    }

    @Override
    public final int getMuteCommandId() {
        return 4208;
    }

    @Override
    public final int getLevelCommandId() {
        return 4401;
    }

    // The output tables follow the mute id here too, shifted by two like the ids around them.
    @Override
    public final int slinkOutputs() {
        return 4209;
    }

    @Override
    public final int port1Outputs() {
        return 4210;
    }

    @Override
    public final int port2Outputs() {
        return 4211;
    }

    @Override
    public final int meOutputs() {
        return 4212;
    }

    @Override
    public final int usbOutputs() {
        return 4213;
    }

    @Override
    public final int fxOutputs() {
        return 4214;
    }

    @Override
    public final int fxSendOutputs() {
        return 4215;
    }
}
