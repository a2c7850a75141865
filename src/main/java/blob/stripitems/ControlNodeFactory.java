/*
 * Channel strip item that shows a battery gauge and an RF meter for a wireless device and hides
 * itself when there is none. createComponent builds a ControlNodeContent and wraps it in a
 * ControlNode. Each update passes the processor to the content's StateBinder, which was
 * constructed with the content as its callback. onValueChanged then receives an RfDevicePath or
 * null, and either binds both displays to the path's device or hides the item; getRoot detaches
 * the binder's subscription when one exists.
 */
package blob.stripitems;

import blob.battery.BatteryGauge;
import blob.battery.RfMeter;
import blob.battery.StateBinder;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.rf.WirelessChannelState;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.wireless.RfDevicePath;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ControlNodeFactory extends ChsItemFactory<ControlNodeFactory.ControlNodeContent>
{

	@Override
	public final ChsItemComponent<ControlNodeContent> createComponent(ActivityNavigator navigator, MigrationStep host, MixerBase<?> module, TrackActionRouter navigationSource)
	{
		ControlNodeContent rootWidget = new ControlNodeContent(navigator);
		// The factory itself is passed as creator to each component it makes.
		return new ControlNode(rootWidget, this);
	}

	@Override
	public final float getItemHeight()
	{
		// Same height as the other knob-sized items, taken from Dimens.knobItemHeight.
		return Dimens.knobItemHeight;
	}

	public ControlNodeFactory(ChsItemConfig settings)
	{
		super(settings);
	}

	public static final class ControlNode extends ChsItemComponent<ControlNodeFactory.ControlNodeContent>
	{

		@Override
		public final void onUpdate(ProcessorModule processor, ParameterBase slot, int bindMode, MixerBase<?> context)
		{
			StateBinder handler = this.config.controlHandler;
			// Binding is handed entirely to the StateBinder; the slot, bind mode and mixer
			// arguments are not used.
			handler.bind(processor);
		}

		public ControlNode(ControlNodeContent root, ChsItemFactory creator)
		{
			super(root, creator);
		}
	}

	public static final class ControlNodeContent extends SimpleActorGroup implements Callback
	{
		public final BatteryGauge primaryControl = new BatteryGauge(this.context);
		public final RfMeter  secondaryControl = new RfMeter(this.context);
		public final StateBinder controlHandler;

		@Override
		public final void updateLayout()
		{
			// A new BorderLayout is built on every layout pass, and it only positions the two
			// controls within this group's current bounds.
			BorderLayout layout = new BorderLayout(0.0F);
			// Overflow mode 1 and a 10-unit minimum width; the gauge takes the center and the
			// meter the right side.
			layout.overflowMode = 1;
			float unit = Dimens.unit;
			layout.minWidth = unit * 10.0F;
			layout.centerChild = primaryControl;
			layout.rightChild = secondaryControl;

			layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		}

		@Override
		public final void onValueChanged(Object source, Object info)
		{
			// The source is cast without a type check, so the binder must report only RfDevicePath
			// values or null.
			RfDevicePath state = (RfDevicePath)source;

			if (state == null)
			{
				// With no device the whole item is hidden, and the two displays keep whatever they
				// were last bound to.
				visible = false;
			}
			else
			{
				WirelessChannelState routeChannel = state.device;
				primaryControl.bindModel(routeChannel);
				secondaryControl.bindState(routeChannel);

				visible = true;
			}
		}

		@Override
		public final void getRoot()
		{
			super.getRoot();

			// A null subscription is skipped; otherwise it is detached after the base getRoot has
			// run.
			RtaSession subscription = controlHandler.subscription;

			if (subscription != null)
			{
				subscription.detach();
			}
		}

		public ControlNodeContent(ActivityNavigator navigator)
		{
			super(navigator);
			// The binder is created with this group as its callback, which is how onValueChanged
			// gets called.
			this.controlHandler = new StateBinder(this);
			addChild(primaryControl);
			addChild(secondaryControl);
		}
	}
}
