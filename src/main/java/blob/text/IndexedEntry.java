/*
 * Gives one entry two adjacent addresses from 4096 upward, two per index3: base at 4096 + 2·index3
 * and pan right after it, so index3 5 gives 4106 and 4107. The other offsets are -1, and the text
 * getters return null.
 */
package blob.text;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.mixaddr.ParamAddresses;

public final class IndexedEntry extends DungeonState implements ParamAddresses{
    public final int index3;

    public IndexedEntry(DungeonStateView state, int index) {
        super(state);
        this.index3 = index;
    }

    @Override
    public final String getLabel(int index){
        // If an entry is bound to a bus, a layout's text getter returns this null rather than its
        // own string, because the fallback read runs only when no binding is found.
        return null;
    }

    @Override
    public final int getSendOffset(int index){
        return -1;
    }

    @Override
    public final String getAltLabel(int index){
        return null;
    }

    @Override
    public final int getBaseOffset(){
        return index3 * 2 + 4096 + 0;
    }

    @Override
    public final int getCountOffset(){
        return -1;
    }

    @Override
    public final int getLevelOffset(int index){
        return -1;
    }

    @Override
    public final String getNameLabel(int index){
        return null;
    }

    @Override
    public final int getPanOffset(){
        return index3 * 2 + 4096 + 1;
    }

    @Override
    public final String getShortLabel(int index){
        return null;
    }

    @Override
    public final int getEqOffset(int index){
        return -1;
    }
}
