/*
 * OutputStream that sends each flush, close and single-byte write to every stream in the array, in
 * array order. The array has to be assigned before use. If one stream throws, the streams after it
 * in the array are skipped for that call.
 */
package blob.queue;

import java.io.IOException;
import java.io.OutputStream;

public final class TeeOutputStream extends OutputStream {
    public OutputStream[] streams;

    @Override
    public final void close() throws IOException {
        for (OutputStream outputStream : this.streams) {
            outputStream.close();
        }
    }

    @Override
    public final void flush() throws IOException {
        for (OutputStream outputStream : this.streams) {
            outputStream.flush();
        }
    }

    @Override
    public final void write(int i) throws IOException {
        for (OutputStream outputStream : this.streams) {
            outputStream.write(i);
        }
    }
}
