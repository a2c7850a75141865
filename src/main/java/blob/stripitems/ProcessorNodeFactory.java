/*
 * Base for channel strip items that show a band panel for a processor. Subclasses choose the input
 * count and build the panel. createComponent takes the processing engine from the navigator's app
 * context, wraps the panel in an InteractivePanel with a listener and returns a ProcessorNode.
 * That node's updates forward the processor and mixer to the panel.
 */
package blob.stripitems;

import blob.bandeditor.AbstractBandPanel;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.processor.ProcessorFactory;
import blob.scenes.EventCallback;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.widget.InteractivePanel;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public abstract class ProcessorNodeFactory extends ChsItemFactory<InteractivePanel<AbstractBandPanel<?>>>
{

	/**
	 * Number of inputs the item offers, supplied by each subclass.
	 */
	public abstract int getInputCount();

	/**
	 * Builds the band panel; it receives the engine from navigator.app.context, which a subclass
	 * may ignore.
	 */
	public abstract AbstractBandPanel createProcessor(ProcessorFactory context, ActivityNavigator client);

	@Override
	public final ChsItemComponent<InteractivePanel<AbstractBandPanel<?>>> createComponent(ActivityNavigator navigator, MigrationStep host, MixerBase<?> module, TrackActionRouter navigationSource)
	{
		AbstractMixerScreen parent = navigator.app.context;
		ProcessorFactory engine = parent.engine;

		AbstractBandPanel processor = createProcessor(engine, navigator);

		InteractivePanel content = new InteractivePanel<>(navigator, processor, 0);
		// The listener is an EventCallback built with the constant 13, this factory and the
		// navigation source passed to createComponent.
		content.listener = new EventCallback(13, this, navigationSource);

		return new ProcessorNode(content, this);
	}

	@Override
	public final float getItemHeight()
	{
		// 1.3 row heights; with a rowHeight of 40 that is 52.
		return Dimens.rowHeight * 1.3F;
	}

	public ProcessorNodeFactory(ChsItemConfig settings)
	{
		super(settings);
	}

	public static final class ProcessorNode extends ChsItemComponent<InteractivePanel<AbstractBandPanel<?>>>
	{

		@Override
		public final void onUpdate(ProcessorModule processor, ParameterBase slot, int bindMode, MixerBase<?> context)
		{

			// The panel's delegate is the AbstractBandPanel made by createProcessor.
			InteractivePanel content = (InteractivePanel) this.config;

			((AbstractBandPanel) content.delegate).onRouteChanged(processor, context);

			// The selection index follows the processor's channel index and is set after the panel
			// has handled the route change.
			content.selectionIndex = processor.channelState.index;
		}

		public ProcessorNode(InteractivePanel<AbstractBandPanel<?>> root, ChsItemFactory creator)
		{
			super(root, creator);
		}
	}
}
