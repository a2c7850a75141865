/*
 * Fixed channel code table: status shares 0x1001 with ChannelBaseCodes, while the other five codes
 * sit lower, e.g. subscribe 0x1004 against 0x1006.
 */
package blob.codes;

import blob.params.ChannelCodeSet;

public final class ChannelCodes extends ChannelCodeSet {

	@Override public final int getSubscribeCode() { return 0x1004; }
	@Override public final int getUnsubscribeCode() { return 0x1003; }
	@Override public final int getDataCode() { return 0x1005; }
	@Override public final int getStatusCode() { return 0x1001; }
	@Override public final int getRequestCode() { return 0x1006; }
	@Override public final int getResponseCode() { return 0x1002; }
}
