/*
 * Callbacks that create Sys messages by type number, or by subtype and code, initialize them, and
 * supply default DSP cells.
 */
package blob.mixer.sysex;

import blob.message2.DspMessage;

public interface SysMessageVisitor {
   <T extends SysMessage> T createType(int type);

   <T extends SysMessage> T createTypeByCode(int subType, int code);

   <T extends SysMessage> T initDefaultValue(T message);

   byte typeCode(int index);

   DspMessage initDefaultCell(DspMessage message);

   DspMessage createDefaultCell();
}
