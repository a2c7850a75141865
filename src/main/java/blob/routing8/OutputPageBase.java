/*
 * Shared lifecycle for the output routing pages. start finds the routing container and builds the
 * subclass's view only once, then rebinds the view to the mixer on every call. stop tears the view
 * down, so the next start builds a new one.
 */
package blob.routing8;

import blob.config.Config2;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.routing20.RoutingPorts;
import blob.routing25.RoutingPage.RoutingPane;
import blob.tabs.TabSpec;

public abstract class OutputPageBase extends Config2
{
	public RoutingPorts routing;
	public RoutingPane view;
	
	@Override
	public void start()
	{
		navigator.setSubtitle("Routing");
		RoutingPorts rp = routing;
		MixerBase<?> m = mixer;
		// routing must be set before createView runs, because outputTypes reads routing.usbPorts.
		if (rp == null)
		{
			rp = (RoutingPorts) m.document.findChildContainer("outRouting");
			routing = rp;
		}
		if (view == null)
		{
			view = createView();
		}
		view.setSource(m);
		navigator.setOverlay(view);
	}
	
	public abstract RoutingPane createView();
	
	@Override
	final public void stop()
	{
		if (view != null)
		{
			view.getRoot();
			view = null;
		}
	}
	
	public final TabSpec[] outputTypes()
	{
		// Any USB port adds the USB Sends and Ultranet tabs; with none, only two tabs show.
		if (routing.usbPorts.length > 0)
		{
			return new TabSpec[]
			{
				new TabSpec(105, "Outputs"),
				new TabSpec(106, "Aux Out"),
				new TabSpec(201, "USB Sends"),
				new TabSpec(110, "Ultranet"),
			};
		}
		return new TabSpec[]
		{
			new TabSpec(105, "Outputs"),
			new TabSpec(106, "Aux Out"),
		};
	}

	
	public OutputPageBase(AndroidMeterView config, int fid)
	{
		super(config, fid);
	}

}
