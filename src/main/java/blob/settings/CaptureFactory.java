/*
 * Supplies one object per call, chosen by the kind fixed at construction. Kind 0 returns the
 * current MIDI dump flag, kinds 1 to 7 build a fresh record, packet or message, and any other kind
 * builds LibraryRecord(20, 16).
 */
package blob.settings;

import blob.codec3.ParamStatusA;
import blob.util2.Supplier;
import blob.mididump.MidiDumpLogger;
import blob.packets.NameListPacket;
import blob.scene3.LibraryRecord;
import blob.scene3.NamedRecord;
import blob.scene3.ProfileRecord;
import blob.scene3.SceneItemReplyMessage;

public final class CaptureFactory implements Supplier {
	public final int kind;

	public CaptureFactory(int kind) {
		this.kind = kind;
	}

	@Override public final Object get() {
		switch (this.kind) {
			case 0: {
				// Read on every get(), so a caller always sees the flag's present value rather
				// than one captured at construction.
				return MidiDumpLogger.dumpEnabled;
			}
			case 1: {
				return new LibraryRecord(35, 18);
			}
			case 2: {
				return new ParamStatusA();
			}
			case 3: {
				return new NamedRecord();
			}
			case 4: {
				return new SceneItemReplyMessage();
			}
			case 5: {
				return new LibraryRecord(22, 16);
			}
			case 6: {
				return new NameListPacket();
			}
			case 7: {
				return new ProfileRecord();
			}
			default: {
				return new LibraryRecord(20, 16);
			}
		}
	}
}
