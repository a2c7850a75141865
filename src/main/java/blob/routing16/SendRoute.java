package blob.routing16;

import blob.equalizer7.BandControl;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.routing16.SendRouteFactory.RouteWrapper;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Node with two bands whose every value change pushes its route to the host as dynamics.
 */
public final class SendRoute extends DataModelNode implements IndexedEqualizer, BandControl, Callback {


	public RouteWrapper route;

	public final ProcessorModule host;

	@Override
	public void onValueChanged(Object oldValue, Object newValue) {
		Integer mode = (Integer) oldValue;
		// The constructor leaves route unset, so the host gets whatever was last assigned, or
		// null.
		host.setDynamics(route);
	}

	@Override
	public Slot<Integer> getIndex() {
		return null;
	}

	@Override
	public int getBandCount() {
		return 2;
	}

	@Override
	public boolean supportsBand(int bandIndex) {
		return bandIndex == 2;
	}

	/**
	 * This node has one fixed mode and no index slot (getIndex gives null), so there is nothing to
	 * switch, as on Gate and Compressor.
	 */
	@Override
	public void setMode(int mode) {
	}

	public SendRoute(ProcessorModule host) {
		this.host = host;
	}
}
