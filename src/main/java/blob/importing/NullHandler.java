/*
 * A do-nothing ImportCallback and NetClient's default handler; its callbacks ignore their input,
 * but onMessage's cast throws on a non-Message.
 */
package blob.importing;

import blob.messages3.Message;
import blob.xlit.RowData;

public final class NullHandler implements ImportCallback {
	@Override
	public final void onEntry(RowData rd) {
	}
	@Override
	public final void onError(Object o, String message) {
	}
	@Override
	public final void onChunk(byte[] b, int len) {
	}
	@Override
	public final void onMessage(Object msg) {
		var m = (Message)msg;
	}
}
