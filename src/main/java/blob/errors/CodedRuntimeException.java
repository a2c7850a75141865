/*
 * Unchecked exception holding an integer code, which is zero when none is given.
 */
package blob.errors;

public final class CodedRuntimeException extends RuntimeException {
    public final int code;

    public CodedRuntimeException() {
        code = 0;
    }

    public CodedRuntimeException(int code) {
        this.code = code;
    }
}
