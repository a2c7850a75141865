/*
 * Three callbacks, taking a rejected data message, a DSP header message or a decoded message.
 */
package blob.parser;

import blob.message2.DspMessage;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysMessage;

public interface ParserListener {
   void onBadRecord(SysDataMessage msg);

   void onHeader(DspMessage header);

   void onElement(SysMessage msg);
}
