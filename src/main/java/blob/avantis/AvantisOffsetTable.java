/*
 * Returns the fixed id numbers a settings layout reads for padding, sizes, spacing, command ids
 * and output patch tables, plus two computed item values. Together the getters and getItemSize use
 * every id from 4201 to 4223 exactly once, so a new id in that range would clash with one already
 * in use. ExtendedOffsetTable overrides every getter here except getBaseOffset with its own set.
 */
package blob.avantis;

import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.layout6.BaseLayout;

public class AvantisOffsetTable extends BaseLayout {

    public AvantisOffsetTable(DungeonStateView node, EffectBase context) {
        super(node, context);
    }

    @Override
    public int measureItem(Bus item, int offset, int baseSize, FileLibrary fontScale) {
        // Adds 4284 and baseSize to the library's offset for this item, so an offset of 3 and a
        // baseSize of 10 give 4297.
        return (fontScale.getOffsetFor(offset, item)) + 4284 + baseSize;
    }

    @Override
    public int getItemSize(int offset, Bus item) {
        // Adds 4223, the top id of the 4201 to 4223 block, to the parent's getItemOffset.
        return getItemOffset(offset, item) + 4223;
    }

    public int getLeftPadding() {
        return 4205;
    }

    @Override
    public int getRightPadding() {
        return 4218;
    }

    @Override
    public int getTopPadding() {
        return 4219;
    }

    @Override
    public int getBottomPadding() {
        return 4216;
    }

    @Override
    public int getMinWidth() {
        return 4215;
    }

    @Override
    public int getMaxWidth() {
        return 4217;
    }

    @Override
    public int getMinHeight() {
        return 4220;
    }

    @Override
    public int getMaxHeight() {
        return 4202;
    }

    @Override
    public int getGridCount() {
        return 4222;
    }

    @Override
    public int getColumnWidth(int index) {
        return 4280;
    }

    @Override
    public int getDefaultSize() {
        return 4214;
    }

    @Override
    public int getSpacing() {
        return 4201;
    }

    /**
     * The pan and level ids, 4374 and 4375, are adjacent and sit outside the 4201 to 4223 block.
     */
    public int getPanCommandId() {
        return 4374;
    }

    public int getSendCommandId() {
        return 4221;
    }

    public int getRoutingCommandId() {
        return 4203;
    }

    public int getGainCommandId() {
        return 4204;
    }

    public int getMuteCommandId() {
        return 4206;
    }

    /**
     * Final, so ExtendedOffsetTable keeps a base offset of 0.
     */
    public final int getBaseOffset() {
        return 0;
    }

    public int getLevelCommandId() {
        return 4375;
    }

    /**
     * Output patch tables of the routing page, in its order after the local outputs (4200): SLink,
     * I/O Port 1, I/O Port 2, ME, USB, FX and FX sends take the seven free ids after the mute id.
     */
    public int slinkOutputs() {
        return 4207;
    }

    public int port1Outputs() {
        return 4208;
    }

    public int port2Outputs() {
        return 4209;
    }

    public int meOutputs() {
        return 4210;
    }

    public int usbOutputs() {
        return 4211;
    }

    public int fxOutputs() {
        return 4212;
    }

    public int fxSendOutputs() {
        return 4213;
    }
}
