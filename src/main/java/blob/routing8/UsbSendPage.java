/*
 * Routing page for the USB sends, with one numbered entry per USB port, bound into the output
 * group when selected.
 */
package blob.routing8;

import blob.uihints.AndroidMeterView;
import blob.routing20.RoutingSwitch;
import blob.routing13.SignalSource;
import blob.routing25.RoutingPage.RoutingPane;

public final class UsbSendPage extends OutputPageBase 
{

	@Override
	public final void start() 
	{
		navigator.setTitle("USB Sends");
		super.start();
	}
	
	@Override
	public final RoutingPane createView()
	{
		return new RoutingPane(navigator, outputTypes()){
			@Override
			public final void onSelect(int index)
			{
				RoutingSwitch[] ports = routing.usbPorts;
				// Indices past the last port return without binding or disabling; a negative index
				// still throws.
				if (index >= ports.length)
				{
					return;
				}
				RoutingSwitch port = ports[index];
				mainGroup.bindSignal(port);
				disable();
			}
			@Override
			public final String[] getNames()
			{
				int len = routing.usbPorts.length;
				String[] s = new String[len];
				for (int i = 0; i < len; i++)
				{
					s[i] = "USB Send " + (i + 1);
				}
				return s;
			}
			@Override
			public final SignalSource[] getRoutes()
			{
				// Unlike the aux and Ultranet pages, routes are built with false.
				return routing.buildPortList(source, false);
			}
			@Override
			public final String[] getExtraNames()
			{
				return routing.getPinLabels();
			}
		};
	}

	
	public UsbSendPage(AndroidMeterView v, int fid)
	{
		super(v, fid);
	}

}
