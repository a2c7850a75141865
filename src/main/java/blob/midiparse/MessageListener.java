/*
 * Callbacks that a decoder uses to hand over decoded headers and messages.
 */
package blob.midiparse;

import blob.messages4.Message;
import blob.messages4.SysexMessage;

public interface MessageListener
{
    void onMessage(Message message);
    void onHeader(SysexMessage message);
}
