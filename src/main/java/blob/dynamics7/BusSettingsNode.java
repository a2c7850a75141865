/*
 * Effect list view that adds a routing page and a bus selector to the inherited controls. process
 * first runs the base processing and routing. It then binds the selector's meter to the document's
 * "busCfg" tap source, or hides the selector when that child is missing. When the view already has
 * a width, it runs a tagged task (tag 10) on the main thread.
 */
package blob.dynamics7;

import blob.dynamics2.ParamKeys;
import blob.effects10.EffectListView;
import blob.layout.BusPanel;
import blob.layout.RoutingPage;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.remote2.TaggedRunnable;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

public final class BusSettingsNode extends EffectListView {
	public final RoutingPage gainControls;
	public final BusPanel busSelector;

	public BusSettingsNode(ActivityNavigator navigator) {
		super(navigator);
		gainControls = new RoutingPage(context);
		busSelector = new BusPanel(context);

		addChild(gainControls);
		addChild(busSelector);
	}

	@Override
	public final void process (ProcessorModule module, MixerBase<?> mixer) {
		super.process(module, mixer);
		gainControls.applyRoute(module, mixer);

		DataModelLeaf busConfig = (DataModelLeaf) module.document.getChild("busCfg");
		BusPanel selector = busSelector;
		if (busConfig == null) {
			selector.visible = false;
		}
		else {
			selector.meter.bindValueSource(busConfig.getTyped(ParamKeys.SourceKeys.TAP));
			selector.visible = true;
		}

		// A zero width means the view has not been laid out yet, so the follow-up task is only run
		// once bounds exist.
		if (boundsWidth > 0) {
			new BlockingTask(new TaggedRunnable(10, this)).runOnMainThread();
		}
	}

	@Override
	public final Widget[] getChildEffects() {
		// levelMeter and fader come from the base view; the bus selector is listed last, after
		// them.
		return new Widget[] {gainControls, levelMeter, fader, busSelector};
	}
}
