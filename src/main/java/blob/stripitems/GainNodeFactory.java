/*
 * Channel strip item showing a battery gauge for a processor. createComponent wraps a new gauge in
 * a GainNode. On each update the node stores the processor on the gauge, keeps a new RtaSession
 * for the "rf" path in the gauge's infoDialog field and attaches it to the processor's root node,
 * then calls the gauge's bind with null arguments.
 */
package blob.stripitems;

import blob.battery.BatteryGauge;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class GainNodeFactory extends ChsItemFactory<BatteryGauge>
{
	@Override
	public final ChsItemComponent<BatteryGauge> createComponent(ActivityNavigator navigator, MigrationStep host, MixerBase<?> module, TrackActionRouter navigationSource)
	{
		BatteryGauge rootWidget = new BatteryGauge(navigator);

		return new GainNode(rootWidget, this);
	}

	@Override
	public final float getItemHeight()
	{
		return Dimens.knobItemHeight;
	}

	public GainNodeFactory(ChsItemConfig settings)
	{
		super(settings);
	}

	public static final class GainNode extends ChsItemComponent<BatteryGauge>
	{
		@Override
		public final void onUpdate(ProcessorModule processor, ParameterBase slot, int bindMode, MixerBase<?> context)
		{
			BatteryGauge body = this.config;

			// The processor is stored before the session is created and attached.
			body.detail = processor;

			RtaSession subscription = new RtaSession(body, "rf");
			body.infoDialog = subscription;

			// The session is stored in infoDialog before it is attached, so the gauge already
			// holds it when attach runs.
			subscription.attach(processor.rootNode);

			// bind runs last, after detail and infoDialog are set, with all three arguments null.
			body.bind(null, null, null);
		}

		public GainNode(BatteryGauge root, ChsItemFactory creator)
		{
			super(root, creator);
		}
	}
}
