/*
 * Maps a key to a new TypedPacket built from that key and the router's parser, the same for every
 * index. The argument is cast to Byte, so anything else throws ClassCastException.
 */
package blob.suppliers;

import blob.router.MessageRouter;
import blob.scene3.TypedPacket;
import blob.util2.Supplier;

public final class ByteKeyedSupplier implements Supplier.Mapper {

	public final int index;

	public final MessageRouter owner;



	public ByteKeyedSupplier(MessageRouter router, int i) {
		this.index = i;
		this.owner = router;
	}



	@Override
	public final Object get(Object o) {
		int i = this.index;
		Byte key = (Byte) o;
		switch (i) {
			case 0: return new TypedPacket<>(key, this.owner.parser);
			case 1: return new TypedPacket<>(key, this.owner.parser);
			default: return new TypedPacket<>(key, this.owner.parser);
		}
	}
}
