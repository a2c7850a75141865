/*
 * Sub-message whose meaning comes only from its sub id. toString and getExpectedLength switch over
 * the same ten ids, mapping each one to a label and an expected length. Any other id falls back to
 * the parent's toString and to -1.
 */
package blob.message2;

import blob.mixer.sysex.SysSubMessage;

/**
Request message identified by its sub id.
 */
public final class SimpleRequest extends SysSubMessage {

    @Override
    public String toString() {
        switch (subId) {
            case 11:
                return "Unknown 2 req";
               
            case 12:
                return "Unknown 1 req";
                
            case 13:
                return "UserInfoReq";
                
            case 17:
                return "FxPresetReq";
               
            case 18:
                return "ChPresetReq";
                
            case 8:
                return "RemoteInfoReq";
               
            case 2:
               return "DataDumpReq";
              
            case 7:
                return "SceneIndexReq";
              
            case 15:
                return "SceneNamesReq";
               
            case 6:
                return "UsbStatusReq";
            
            default:
                return super.toString();
        }
    }

    @Override
    public int getExpectedLength() {
        // Keep this switch in step with the one in toString. For example, sub id 15 is labelled
        // SceneNamesReq and expects 14, while an unlisted id such as 3 yields -1.
        switch (subId) {
            case 11:
                return 22;
            case 12:
                return 20;
            case 13:
                return 33;
            case 17:
                return 36;
            case 18:
                return 35;
            case 8:
                return 27;
            case 2:
                return 6;
            case 7:
                return 16;
            case 15:
                return 14;
            case 6:
                return 31;
            default:
                return -1;
        }
    }

    public SimpleRequest(byte subId) {
        super(subId);
    }
}
