/*
 * Client for backend calls on license, crash and telemetry endpoints. Each method builds its URL
 * from the base held in floatBuffer, sends through the HttpClient held in attributes, and passes
 * the response to parseResponse. setSessionId stores the SID header in that client's header map.
 */
package blob.webclient;

import blob.http.HttpClient;
import blob.webapi.BackendClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.license.PreCreateCustomerDto;
import org.dranevik.protocols.web.backend.dto.license.UuidDto;

public final class LicenseClient extends BackendClient {

    public final String getShopUrl(String path) {
        // For example, the path "pro" gives the base followed by "/openPage/shop/pro".
        return floatBuffer + ("/openPage/shop/") + path;
    }

    public final UuidDto preCreateCustomer(String email) throws HttpStatusException, IOException {
        PreCreateCustomerDto dto = new PreCreateCustomerDto();

        dto.email = email;

        // The response is parsed into the UuidDto passed in, which is then returned.
        return (UuidDto) post("/licenses/preCreateCustomer", dto, new UuidDto());
    }

    public final void setSessionId(String id) {
        if(id == null) {
            // Null becomes an empty string, so the SID entry is never null.
            id = "";
        }

        ((HttpClient) attributes).headers.put("SID", id);
    }

    public final void sendCrashReport(String report) throws HttpStatusException, IOException, InterruptedException {
        // The report is sent as a form body, not as a stream.
        parseResponse(((HttpClient) attributes).postForm(floatBuffer + "/crash", report), null);
    }

    public final void sendCrashFile(File file) throws HttpStatusException, IOException, InterruptedException {
        // try-with-resources closes the file even when posting or parsing throws.
        try (FileInputStream stream = new FileInputStream(file)) {
            parseResponse(((HttpClient) attributes).postStream(floatBuffer + "/crash/file", stream, -1L), null);
        }
    }

    public final void sendTelemetrySession(File file, long startTime) throws HttpStatusException, IOException {
        try (FileInputStream stream = new FileInputStream(file)) {
            // Passes the session start time where the other file uploads pass -1.
            parseResponse(((HttpClient) attributes).postStream(floatBuffer + ("/telemetry/") + ("session"), stream, startTime), null);
        }
    }

    public final void sendTelemetry(File file) throws HttpStatusException, IOException {
        try(FileInputStream stream = new FileInputStream(file)) {
            parseResponse(((HttpClient) attributes).postStream(floatBuffer + "/telemetry", stream, -1L), null);
        }
    }
}
