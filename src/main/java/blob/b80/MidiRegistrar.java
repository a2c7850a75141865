package blob.b80;

import android.media.midi.MidiManager;

import blob.profile2.DirectExecutor;

public final class MidiRegistrar
{
	// region Methods

	// Transport 1 is the MIDI byte stream transport
	public static void registerCallback( final MidiManager manager, final DirectExecutor executor, final MidiDeviceWatcher callback )
	{
		// start() calls this only on SDK 33 or later. Earlier releases use the overload that takes
		// a handler.
		manager.registerDeviceCallback( MidiManager.TRANSPORT_MIDI_BYTE_STREAM, executor, callback );
	}

	// endregion
}
