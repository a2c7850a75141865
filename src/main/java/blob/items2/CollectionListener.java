/*
 * Callbacks for input-port targets being added or removed and for output-port elements being
 * changed or removed.
 */
package blob.items2;

import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;

public interface CollectionListener
{
	void onTargetAdded( MidiInPort target );

	void onElementChanged( MidiOutPort<?> element );

	void onElementRemoved( MidiOutPort<?> element );

	void onTargetRemoved( MidiInPort target );
}
