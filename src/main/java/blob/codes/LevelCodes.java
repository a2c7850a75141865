/*
 * Picks a level from the bus it was built with. Bus id 7 uses the model's output count and ids 101
 * and 102 use 8, each plus computeOffset(); any other id defers to ParameterCalculator.
 */
package blob.codes;

import blob.effects.quad.EffectBase;
import blob.parameters2.ParameterCalculator;
import blob.dungeon.state.DungeonStateView;
import blob.mixer20.Bus;

public class LevelCodes extends ParameterCalculator {
	
	@Override public int computeLevel() {

		var bus = param;
		
		if (bus.id == 7) {
			
			int level = model.getOutputCount();

			// stereo pairs count once
			if (bus.stereo) level /= 2;

			// Integer division: 16 stereo outputs give 8 and 5 give 2, before the offset is added.
			return level + computeOffset();
		}
		
		if ((bus.id == 101) || (bus.id == 102)) return 8 + computeOffset();

		return super.computeLevel();
	}

	public LevelCodes(EffectBase model, DungeonStateView channel, Bus param, int level) {

		super(model, channel, param, level);
	}
}
