/*
 * Builds a new object per get, picked by the fixed index from 0 to 5. Index 0 gives
 * LibraryRecord(35, 18), and any other index gives LibraryRecord(20, 16).
 */
package blob.suppliers;

import blob.preset6.EmptyChunk;
import blob.packets.SettingsPacket;
import blob.scene3.LibraryRecord;
import blob.scene3.SceneIndices;
import blob.scene3.TimestampRecord;
import blob.codec3.ParamStatus;
import blob.util2.Supplier;

public final class IndexedSupplier implements Supplier {

	public final int index;



	public IndexedSupplier(int i) {
		this.index = i;
	}





	@Override
	public final Object get() {
		switch (index) {
			case 0: return new LibraryRecord(35, 18);
			case 1: return new ParamStatus();
			case 2: return new SceneIndices();
			case 3: return new TimestampRecord();
			case 4: return new SettingsPacket();
			case 5: return new EmptyChunk();
			default: return new LibraryRecord(20, 16);
		}
	}
}
