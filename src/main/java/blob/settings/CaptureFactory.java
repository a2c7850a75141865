package blob.settings;

import blob.codec3.ParamStatusA;
import blob.util2.Supplier;
import blob.mididump.MidiDumpLogger;
import blob.packets.NameListPacket;
import blob.scene3.LibraryRecord;
import blob.scene3.NamedRecord;
import blob.scene3.ProfileRecord;
import blob.scene3.SceneItemReplyMessage;

/**
 * Supplier keyed by kind. Kinds 1 and 5 and the default all build LibraryRecord with different
 * arguments (35/18, 22/16, 20/16).
 */
public final class CaptureFactory implements Supplier {
	public final int kind;

	public CaptureFactory(int kind) {
		this.kind = kind;
	}

	@Override public final Object get() {
		switch (this.kind) {
			case 0: {
				// Returns the live static flag each call, not a copy taken at construction.
				return MidiDumpLogger.dumpEnabled;
			}
			case 1: {
				LibraryRecord cc = new LibraryRecord(35, 18);
				return cc;
			}
			case 2: {
				ParamStatusA rc = new ParamStatusA();
				return rc;
			}
			case 3: {
				NamedRecord ed = new NamedRecord();
				return ed;
			}
			case 4: {
				SceneItemReplyMessage nc = new SceneItemReplyMessage();
				return nc;
			}
			case 5: {
				LibraryRecord cc = new LibraryRecord(22, 16);
				return cc;
			}
			case 6: {
				NameListPacket pc = new NameListPacket();
				return pc;
			}
			case 7: {
				ProfileRecord cd = new ProfileRecord();
				return cd;
			}
			default: {
				LibraryRecord cc = new LibraryRecord(20, 16);
				return cc;
			}
		}
	}
}
