/*
 * Gives access to output-port items and input-port listeners, with clear and start operations.
 */
package blob.items2;

import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;

import java.util.Collection;

public interface ItemSource
{
	void clear();

	void start();

	Collection<MidiOutPort<?>> getItems();

	Collection<MidiInPort> getListeners();
}
