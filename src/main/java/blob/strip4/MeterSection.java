package blob.strip4;

import blob.channelview.StripView;
import blob.equalizer3.GraphicEq;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Level meters of a channel view, one per meter point.
 */
public final class MeterSection extends GraphicEq {
	public MeterSection (final StripView p) {
		super(GraphicEq.DEFAULT);
		List<Slot<Float>> levels=new ArrayList<Slot<Float>>();

		// There are 28 fixed meter points, using prefix indexes 0 to 27.
		for(int i=0;i<28;i++) {
			Slot<Float> levelData=p.mixer.dataSource.scopedFloatPref(p.delegate.getPrefixAt(i), 0f, p.curves.meterCurve);
			levels.add(levelData);
			// Meters are placed in registry group 1, apart from the other parameters.
			p.registry.putInGroup(1, levelData);
		}
		setLevels(levels);
		setOwner(null);
	}
}
