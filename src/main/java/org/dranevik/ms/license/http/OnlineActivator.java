/*
 * Activates a license online: it turns machine info into a machine code, posts it to the backend's
 * license activation endpoint and returns the license string from the JSON reply. The backend base
 * URL comes from the backendUrl system property, falling back to a built-in default.
 * ActivationResponse and LicenseResponseDto are the binding targets for the reply's error and
 * data.license fields.
 */
package org.dranevik.ms.license.http;

import codeBlob.http.HttpClient;
import codeBlob.http.HttpResponse;
import codeBlob.json.JsonBinder;
import codeBlob.json.JsonException;
import codeBlob.json.JsonParser;
import codeBlob.jsonmapping.JsonField;
import codeBlob.license.Activator;
import codeBlob.licensing.LicensingConfig;
import codeBlob.licensing.LicensingException;
import codeBlob.machine.MachineInfo;
import codeBlob.request.RequestBody;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class OnlineActivator extends Activator {
    public OnlineActivator(LicensingConfig config) {
        super(config);
    }

    public final String activate(MachineInfo machineInfo) throws LicensingException, IOException {
        String machineCode = this.createMachineCode(machineInfo);

        HttpClient client = new HttpClient();
        String backendUrl = System.getProperty("backendUrl");
        if (null == backendUrl) {
            backendUrl = "https://api.example/backend/api/client";
        }
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("license", machineCode);
        // The path is appended as-is, so a base URL ending in a slash produces a double slash.
        URL url = new URL(backendUrl + "/license/activate");
        HttpResponse response = (HttpResponse) client.post(url, new RequestBody(requestData, 22));

        ActivationResponse parsed;
        try {
            parsed = new ActivationResponse();
            JsonBinder.bind(parsed, new JsonParser().parse(response.body));
        } catch (JsonException e) {
            throw new IOException("Invalid response: " + e.getMessage());
        }

        // A non-null error field takes precedence and its text becomes the exception message; only
        // otherwise is the license read.
        if (parsed.error != null)
            throw new IOException(parsed.error);
        return parsed.data.license;
    }

    public static class ActivationResponse {
        @JsonField("error")
        public String error;
        @JsonField("data")
        public LicenseResponseDto data = new LicenseResponseDto();
    }

    public static class LicenseResponseDto {
        @JsonField("license")
        public String license;
    }
}
