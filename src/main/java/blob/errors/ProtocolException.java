/*
 * Checked exception whose public code field callers read. A wrapped CharacterCodingException
 * always gets code 1007 and becomes the cause; the other constructors take the code directly, with
 * or without a message.
 */
package blob.errors;

import java.nio.charset.CharacterCodingException;

public class ProtocolException extends Exception {
    public final int code;

    public ProtocolException(CharacterCodingException e) {
        super(e);
        code = 1007;
    }

    public ProtocolException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ProtocolException(int code) {
        this.code = code;
    }
}
