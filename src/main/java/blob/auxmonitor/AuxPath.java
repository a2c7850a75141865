/*
 * Builds address strings under /aux/ for one fixed channel, with a one-based per-source path for
 * buses of type 0.
 */
package blob.auxmonitor;

import blob.handlers.DataFactory;
import blob.mixer20.Bus;

public final class AuxPath {
public final int channel;

public AuxPath(int channel) {
	super();
	this.channel = channel;
}

public final String channelPath(int index, Bus bus) {
	if(bus.type == 0) {
		// For example, channel 2 with index 0 gives /aux/2/source/1.
		return "/aux/" + this.channel + "/source/" + (index + 1);
	}

	return DataFactory.concatWithNumber(this.channel, "/aux/");
}
}
