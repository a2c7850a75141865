/*
 * Routing page for the aux outputs. It lists one entry per aux port, and selecting one binds that
 * port into the shared output group and disables the pane.
 */
package blob.routing8;

import blob.uihints.AndroidMeterView;
import blob.routing20.RoutingSwitch;
import blob.routing13.SignalSource;
import blob.routing25.RoutingPage.RoutingPane;

public final class AuxOutputPage extends OutputPageBase 
{
	@Override
	public final void start() 
	{
		navigator.setTitle("Aux Outs");
		super.start();
	}
	
	@Override
	public final RoutingPane createView()
	{
		return new RoutingPane(navigator, outputTypes()){
			@Override
			public final void onSelect(int index)
			{
				// The index is not checked, so a value outside auxPorts throws
				// ArrayIndexOutOfBoundsException.
				RoutingSwitch port = routing.auxPorts[index];
				mainGroup.bindSignal(port);
				disable();
			}
			@Override
			public final String[] getNames()
			{
				int len = routing.auxPorts.length;
				String[] s = new String[len];
				for (int i = 0; i < len; i++)
				{
					// Labels are one-based, so port 0 shows as Aux Out 1.
					s[i] = "Aux Out " + (i + 1);
				}
				return s;
			}
			@Override
			public final SignalSource[] getRoutes()
			{
				return routing.buildPortList(source, true);
			}
			@Override
			public final String[] getExtraNames()
			{
				return routing.getPinLabels();
			}
		};
	}

	
	public AuxOutputPage(AndroidMeterView v, int fid)
	{
		super(v, fid);
	}
	
}
