package blob.net;

import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;

import java.io.File;
import java.io.IOException;

/**
 * Uploads telemetry files to the backend (the backendUrl of LicenseClient). A refused upload
 * throws ClientException, so Telemetry keeps its files for the next try.
 */
public final class TelemetryClient {
    public final int kind;
    public final LicenseClient client = new LicenseClient();

    public TelemetryClient(int kind) {
        this.kind = kind;
    }

    /** Sends the session state file to /telemetry/session, all of it. */
    public final void sendStateFile(File file) throws InterruptedException, IOException, ClientException {
        try {
            client.sendTelemetrySession(file, file.length());
        } catch (HttpStatusException e) {
            throw new ClientException(e.getMessage());
        }
    }

    /** Sends a telemetry archive to /telemetry. */
    public final void uploadFile(File file) throws InterruptedException, IOException, ClientException {
        try {
            client.sendTelemetry(file);
        } catch (HttpStatusException e) {
            throw new ClientException(e.getMessage());
        }
    }
}
