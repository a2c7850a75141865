package blob.channel4;

import blob.device5.MidiOutPort;

/**
 * Writes the state of a slot bank to a MIDI output port when the bank dispatches.
 */
public interface FrameHandler
{
	void handle(MidiOutPort<?> out, SlotBank lcd);
}
