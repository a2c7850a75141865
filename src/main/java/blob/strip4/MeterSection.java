/*
 * Creates 28 float prefs on the meter curve, one per delegate prefix index from 0 to 27, and
 * passes each to engine.route with 1. It then sets them as the levels and applies all with null.
 */
package blob.strip4;

import blob.view2.ViewBase;
import blob.equalizer3.GraphicEq;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Level meters of a channel view, one per meter point.
 */
public final class MeterSection extends GraphicEq {
	public MeterSection (final ViewBase<?, ?> p) {
		super(GraphicEq.DEFAULT);
		List<Slot<Float>> levels=new ArrayList<Slot<Float>>();

		for(int i=0;i<28;i++) {
			Slot<Float> levelData=p.session.dataSource.scopedFloatPref(p.delegate.getPrefixAt(i), 0f, p.mixer.meterCurve);
			levels.add(levelData);
			p.engine.route(1, levelData);
		}
		setLevels(levels);
		applyAll(null);
	}
}
