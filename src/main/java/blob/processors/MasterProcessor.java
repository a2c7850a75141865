/*
 * Effect-list view with an extra tab container and input page; process lets the base class run
 * first, then refreshes both with the same module and mixer.
 */
package blob.processors;

import blob.effects10.EffectListView;
import blob.layout.InputPage;
import blob.layout.TabContainer;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MasterProcessor extends EffectListView {
	public final TabContainer meter;
	public final InputPage levels;

	public MasterProcessor(ActivityNavigator navigator) {
		super(navigator);
		meter = TabContainer.create(context);
		levels = new InputPage(context);
		addChild(meter);
		addChild(levels);
	}
	@Override
	public final void process(ProcessorModule module, MixerBase<?> mixerBase) {
		super.process(module, mixerBase);
		meter.runTask(0, mixerBase, module);
		levels.applyInput(module);
	}

	@Override
	public final Widget[] getChildEffects() {
		// The inherited level meter and fader come after the two children added here.
		return new Widget[]{meter, levels, levelMeter, fader};
	}
}
