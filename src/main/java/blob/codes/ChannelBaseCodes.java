/*
 * Channel code table whose acknowledge code and sendPayload stay overridable while the other six
 * codes are final. sendPayload does nothing here, so a plain instance sends nothing;
 * ChannelSenderCodes overrides both.
 */
package blob.codes;

import blob.dispatch2.Registry;
import blob.params.ChannelCodeSet;

public class ChannelBaseCodes extends ChannelCodeSet {

	@Override public final int getSubscribeCode() { return 0x1006; }
	@Override public final int getUnsubscribeCode() { return 0x1005; }
	@Override public final int getDataCode() { return 0x1007; }
	@Override public final int getStatusCode() { return 0x1001; }
	public int getAckCode() { return 0x100D; }
	public void sendPayload(byte[] data, Registry sender) {}
	
	@Override public final int getRequestCode() { return 0x1009; }
	@Override public final int getResponseCode() { return 0x1004; }
}
