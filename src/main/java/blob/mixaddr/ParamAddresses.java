/*
 * Contract for the address lookups of one entry; in the implementations here, a missing address is
 * -1 and a missing label is null.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonStateView;

public interface ParamAddresses extends DungeonStateView {

    String getLabel(int index);

    int getSendOffset(int ch);

    String getAltLabel(int ch);

    int getBaseOffset();

    int getCountOffset();

    int getLevelOffset(int index);

    String getNameLabel(int index);

    int getPanOffset();

    String getShortLabel(int index);

    int getEqOffset(int param);

}
