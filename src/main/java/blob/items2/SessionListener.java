/*
 * Callbacks for a device session opening and closing, each passed the Device.
 */
package blob.items2;

import blob.device5.Device;

public interface SessionListener
{
	void onSessionOpened( Device midiDevice );

	void onSessionClosed( Device midiDevice );
}
