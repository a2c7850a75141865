package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of the colour options: the palette, the default colour and each colour by index.
 */
public abstract class ColorIdMap extends DungeonState {

    public abstract int paletteId();

    public abstract int defaultId();

    public abstract int colorId(int i);
}
