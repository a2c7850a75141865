/*
 * Sends a file stream as a multipart POST body and turns the reply into an IndexedValue. handle
 * configures the connection and streams the body with HttpClient.writeMultipart. It then closes
 * the output and reads the status and body with HttpClient.readResult.
 */
package blob.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class FilePostBody implements HttpClient.ResponseHandler {

    public final FileInputStream file;
    /**
     * Forwarded as writeMultipart's length argument: -1 sends until end of stream, and any other
     * value caps the bytes sent.
     */
    public final long offset;

    public FilePostBody(FileInputStream file, long offset) {
        this.file = file;
        this.offset = offset;
    }

    public final IndexedValue handle(HttpURLConnection connection) throws IOException {
        FileInputStream file = this.file;
        long offset = this.offset;
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary====DraneVikClient===");
        // Must precede getOutputStream, which otherwise throws ProtocolException.
        connection.setDoOutput(true);
        OutputStream output = connection.getOutputStream();
        try {
            HttpClient.writeMultipart(file, offset, output);
        } catch (Throwable thrown) {
            // Closes the stream on failure and attaches any close error as suppressed, so the
            // original exception is the one that propagates.
            if (output != null) {
                try {
                    output.close();
                } catch (Throwable closeError) {
                    thrown.addSuppressed(closeError);
                }
            }
            throw thrown;
        }
        // The request body is finished before readResult asks for the response.
        output.close();
        return HttpClient.readResult(connection);
    }
}
