/*
 * Supplies one value per call, chosen by the kind given at construction. Kind 0 reads the shared
 * indexed-mode flag, kinds 1 to 4 build new objects, and any other kind returns a one-element
 * array holding the bytes of a fixed string.
 */
package blob.settings;

import java.util.ArrayList;

import blob.codec3.BaseRecordD;
import blob.console5.ControlHelpers;
import blob.util2.Supplier;
import blob.messages4.SettingsMessage;
import blob.scene3.LibraryRecord;
import blob.layouts3.StripLayout;

public final class SettingsFactory implements Supplier {
	public final int kind;

	public SettingsFactory(int kind) {
		this.kind = kind;
	}

	@Override public final Object get() {
		switch (this.kind) {
			case 0: {
				return ControlHelpers.indexedMode;
			}
			case 1: {
				return new BaseRecordD();
			}
			case 2: {
				StripLayout.StripRenderer lc = new StripLayout.StripRenderer();
				// The renderer starts with an empty, non-null button list.
				lc.buttons = new ArrayList<>();
				return lc;
			}
			case 3: {
				return new LibraryRecord(22, 16);
			}
			case 4: {
				return new SettingsMessage();
			}
			default: {
				return new byte[][]{"QU Find".getBytes()};
			}
		}

	}
}
