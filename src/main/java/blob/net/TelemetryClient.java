package blob.net;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the uploader of telemetry files to the maker's server, which cannot be had. Every
 * upload is refused with ClientException, so Telemetry keeps its files and trims them by its own
 * limits.
 */
public final class TelemetryClient {
    public final int kind;

    public TelemetryClient(int kind) {
        this.kind = kind;
    }

    public final void sendStateFile(File file) throws InterruptedException, IOException, ClientException {
        throw new ClientException("No telemetry server: " + file.getName() + " kept");
    }

    public final void uploadFile(File file) throws InterruptedException, IOException, ClientException {
        throw new ClientException("No telemetry server: " + file.getName() + " kept");
    }
}
