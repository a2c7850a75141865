/*
 * Each get builds a new object picked by the fixed index, from 0 to 6. Any other index, negatives
 * included, gives LibraryRecord(20, 16). Index 0 gives the same class with arguments 35 and 18.
 */
package blob.suppliers;

import blob.layouts3.LayoutFactory.VerticalRenderer;
import blob.packets.ModeCommand;
import blob.packets.NamePacket;
import blob.packets.PanPacket;
import blob.scene3.LibraryRecord;
import blob.scene3.SceneInfo;
import blob.scene3.SceneName;
import blob.util2.Supplier;

public final class ExtendedIndexedSupplier implements Supplier {

	public final int index;



	public ExtendedIndexedSupplier(int i) {
		this.index = i;
	}





	@Override
	public final Object get() {
		switch (index) {
			case 0: return new LibraryRecord(35, 18);
			case 1: return new SceneName();
			case 2: return new SceneInfo();
			case 3: return new VerticalRenderer();
			case 4: return new PanPacket();
			case 5: return new NamePacket();
			case 6: return new ModeCommand(1);
			default: return new LibraryRecord(20, 16);
		}
	}
}
