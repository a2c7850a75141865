/*
 * Checked I/O-type error that carries a shader compilation failure message.
 */
package blob.shader;

import java.io.IOException;

public final class ShaderException extends IOException {
    public ShaderException(String string) {
        super(string);
    }
}
