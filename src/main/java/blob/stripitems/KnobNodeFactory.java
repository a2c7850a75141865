/*
 * Channel strip item that shows a single parameter as a slider inside a SourceListView.
 * createComponent configures the slider inside that view with the factory's resolved settings and
 * read-only flag. Each update hands the view the parameter's value slot, the processor and the
 * parameter's config, and subscribes to the config's path when there is one.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.layout.SourceListView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.slider.view.ModeSlider;
import blob.binding7.Slot;
import blob.tabs.DelegatingWidget;
import blob.f0.Dimens;
import blob.mixer15.SendTrack;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class KnobNodeFactory extends KnobStripBase<SourceListView>
{

	@Override
	public final float getItemHeight()
	{
		return Dimens.itemHeight;
	}

	@Override
	public final int getHeaderSize()
	{
		// Fixed header size of 70; items of this kind also report themselves as not resizable.
		return 70;
	}

	@Override
	public final boolean isResizable()
	{
		return false;
	}

	@Override
	public final ChsItemComponent<SourceListView> createComponent(ActivityNavigator navigator, MigrationStep host, MixerBase<?> module, TrackActionRouter navigationSource)
	{
		DelegatingWidget delegatingWidget = new SourceListView(navigator);
		// The cast assumes the delegate of a new SourceListView is a ModeSlider.
		ModeSlider slider = (ModeSlider) delegatingWidget.delegate;
		slider.settings = resolvedSettings;

		// The read-only flag is written to both locked2 and locked, so the two flags match after
		// creation.
		boolean locked = slider.locked2 = readOnly;

		slider.locked = locked;

		return new KnobNode(delegatingWidget, this);
	}

	public KnobNodeFactory(ChsItemConfig settings, ChannelStripsConfig stripsConfig)
	{
		super(settings, stripsConfig);
	}

	public static final class KnobNode extends ChsItemComponent<SourceListView>
	{

		@Override
		public final void onUpdate(ProcessorModule processor, ParameterBase slot, int bindMode, MixerBase<?> context)
		{
			SourceListView body = this.config;

			// The view reads the parameter's intensity slot as its value.
			Slot<Float> valueSlot = slot.intensity;

			SendTrack settings = slot.config;

			body.sourceValue = valueSlot;
			body.sourceInfo = processor;
			body.sourceModel = settings;

			// With a null config no session is created, and the view still gets refreshState with
			// the value slot and processor set.
			if (settings != null)
			{
				// The session subscribes to the config's own path and is attached to the
				// processor's root node.
				RtaSession subscription = new RtaSession(body, settings.getPath());
				body.disposable = subscription;
				subscription.attach(processor.rootNode);
			}

			// The refresh runs last, after all three sources and any subscription are set.
			body.refreshState();
		}

		public KnobNode(Widget root, ChsItemFactory creator)
		{
			super((SourceListView) root, creator);
		}
	}
}
