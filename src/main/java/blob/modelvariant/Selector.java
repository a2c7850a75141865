/*
 * Model-specific SqProcessor that only passes its relay client to the base class.
 */
package blob.modelvariant;

import blob.console3.SqProcessor;
import blob.relay.RelayClient;

public final class Selector extends SqProcessor {

	public Selector(RelayClient holder) {
		super(holder);
	}

}
