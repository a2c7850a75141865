/*
 * A control sink that also takes raw reply packets, which DM3Connection.onChunk passes to receive.
 */
package blob.dm3;

import blob.control.ControlSink;

public interface ReplyHandler extends ControlSink {

	void receive(byte[] bytes, int offset);

}
