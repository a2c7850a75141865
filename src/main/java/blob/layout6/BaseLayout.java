package blob.layout6;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;

import java.util.ArrayList;

public abstract class BaseLayout extends DungeonState {
	public final EffectBase canvas;

	/**
	 * Flat offset of sourcePos within source, found by summing the routes listed before it. A
	 * stereo bus counts its width twice, and canvas.inputBus adds one slot when its count is odd.
	 * Example: a mono bus of width 3 before a stereo source, with pos 1, gives 1 * 2 + 3 = 5.
	 * Returns -1 if source is not among the routes.
	 */
	public final int getItemOffset(int sourcePos, Bus source) {
		int y;
		y = 0;
		for (Bus bus1 : (ArrayList<Bus>)canvas.getBuses()) {
			if (bus1 == source) {
				if (source.stereo) {
					return sourcePos * 2 + y;
				}
				return sourcePos + y;
			} else {
				int w = bus1.count;
				y += w;
				if (bus1.stereo) {
					y += w;
				}
				if (bus1 == canvas.inputBus) {
					y += canvas.inputBus.count % 2;
				}
			}
		}
		return -1;
	}

	public abstract int getDefaultSize();
	public abstract int getGridCount();
	public abstract int getColumnWidth(int column);
	public abstract int getItemSize(int column, Bus bus);
	public abstract int getSpacing();
	public abstract int measureItem(Bus bus, int spanIndex, int totalSpan, FileLibrary library);
	public abstract int getMaxHeight();
	public abstract int getMaxWidth();
	public abstract int getMinHeight();
	public abstract int getMinWidth();
	public abstract int getBottomPadding();
	public abstract int getTopPadding();
	public abstract int getRightPadding();
	public abstract int getLeftPadding();
	public BaseLayout(DungeonStateView game, EffectBase aw) {
		super(game);
		canvas = aw;
	}
}
