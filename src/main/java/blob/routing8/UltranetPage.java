/*
 * Routing page for the Ultranet outputs, named by OutputRouting's labels. Selecting an entry binds
 * that Ultranet port into the output group and disables the pane.
 */
package blob.routing8;

import blob.uihints.AndroidMeterView;
import blob.outputs.OutputRouting;
import blob.routing20.RoutingPorts;
import blob.routing20.RoutingSwitch;
import blob.routing13.SignalSource;
import blob.routing25.RoutingPage.RoutingPane;

public final class UltranetPage extends OutputPageBase 
{
	@Override
	public final RoutingPane createView()
	{
		return new RoutingPane(navigator, outputTypes()){
			@Override
			public final void onSelect(int index)
			{
				// The index is used unchecked, so the label count from getNames must not exceed
				// ultranetPorts.length.
				RoutingSwitch port = routing.ultranetPorts[index];
				mainGroup.bindSignal(port);
				disable();
			}
			@Override
			public final String[] getNames()
			{
				return OutputRouting.getUltranetLabels();
			}
			@Override
			public final SignalSource[] getRoutes()
			{
				RoutingPorts rn = routing;
				// Routes are built with true, as on the aux page.
				return rn.buildPortList(source, true);
			}
			@Override
			public final String[] getExtraNames()
			{
				return routing.getPinLabels();
			}
		};
	}
	@Override
	public final void start() 
	{
		navigator.setTitle("Ultranet");
		super.start();
	}

	
	public UltranetPage(AndroidMeterView v, int fid)
	{
		super(v, fid);
	}

}
