/*
 * Routing page for the two main outputs. It offers the two fixed main and monitor sources plus one
 * stereo USB source per pair of USB ports.
 */
package blob.routing8;

import blob.fxpanel.EffectDispatcher;
import blob.uihints.AndroidMeterView;
import blob.routing20.RoutingPorts;
import blob.routing20.RoutingSwitch;
import blob.routing13.SignalSource;
import blob.routing25.RoutingPage.RoutingPane;
import blob.e30.SignalOutputsPanel;
import blob.text.NumberText;

import java.util.ArrayList;

public final class MainOutputPage extends OutputPageBase 
{

	@Override
	public final void start() 
	{
		navigator.setTitle("Outputs");
		super.start();
	}
	
	@Override
	public final RoutingPane createView()
	{
		return new RoutingPane(navigator, outputTypes()){
			@Override
			public final void onSelect(int index)
			{
				RoutingSwitch port = routing.mainPorts[index];
				SignalOutputsPanel p = mainGroup;
				p.bindSignal(port);
				disable();
				// After binding, the third signal tab panel is hidden, which no other page here
				// does.
				p.signalTabs.panels[2].visible = false;
			}
			@Override
			public final String[] getNames()
			{
				return new String[]{"Out LR", "Monitor"};
			}
			@Override
			public final SignalSource[] getRoutes()
			{
				RoutingPorts ports = routing;
				ArrayList<SignalSource> list = new ArrayList<>();
				int i = 1;
				// Example: with 5 USB ports, 5 / 2 is 2, so the loop adds USB sources with ids 2
				// and 3 for i equal to 1 and 2. With fewer than two ports it adds none.
				EffectDispatcher.addPair(0, 1, "Main LR", "Monitor LR", list);
				int id = 2;
				// one stereo USB source per pair of USB ports, numbered after the two fixed sources
				while (i <= ports.usbPorts.length / 2)
				{
					list.add(new SignalSource(id, "USB ".concat(NumberText.pad(i, 0, 2))));
					i++;
					id++;
				}
				return list.toArray(new SignalSource[0]);
			}
			@Override
			public final String[] getExtraNames()
			{
				// Returns null here, where the other pages return pin labels.
				return null;
			}
		};
	}



	public MainOutputPage(AndroidMeterView v, int fid)
	{
		super(v, fid);
	}

}
