/*
 * Connector for this model family: modelIndex maps the three model names to 0, 1 and 2 (any other
 * name gives -1), and createProcessor builds a Selector around the shell.
 */
package blob.modelvariant;

import blob.console3.SqConnector;
import blob.devson.DevsonObject;
import blob.udp.UdpClientBase;
import blob.relay.RelayClient;
import blob.console3.ConsoleConnection;

public final class ModeSelector extends SqConnector {

	@Override
	public final int modelIndex(final String s) {
		switch (s) {
			case "SQ5+": return 0;
			case "SQ6+": return 1;
			case "SQ7+": return 2;
			default: return -1;
		}
	}

	public ModeSelector(DevsonObject device, UdpClientBase client, RelayClient relay) {
		super(device, client, relay);
	}

	@Override
	public final ConsoleConnection<?, ?> createProcessor() {
		return new Selector(this.shell);
	}
}
