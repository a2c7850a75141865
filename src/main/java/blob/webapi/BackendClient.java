package blob.webapi;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.webclient.HttpStatusException;

import java.io.IOException;
import lombok.SneakyThrows;

/**
 * JSON client for the backend. Every URL is floatBuffer (the base URL) followed by a path; bodies
 * are the DTO's bound fields as JSON, and replies carry either "error" or the result in "data".
 * The base URL comes from the backendUrl system property, else the default endpoint.
 */
public class BackendClient {
    public final String floatBuffer;
    public final HttpClient attributes = new HttpClient();

    public BackendClient() {
        this.floatBuffer = System.getProperty("backendUrl", "https://api.example/backend/api/client");
    }

    /** GETs path and fills result from the reply. */
    public final <T> T fetch(T result, String path) throws HttpStatusException, IOException {
        return parseResponse(attributes.get(floatBuffer + path), result);
    }

    /** POSTs an empty JSON object to path and fills result from the reply. */
    public final <T> T post(T result, String path) throws HttpStatusException, IOException {
        return parseResponse(attributes.postForm(floatBuffer + path, "{}"), result);
    }

    /** POSTs body's bound fields to path and fills result from the reply. */
    @SneakyThrows
    public final <T> T post(String path, Object body, T result) throws HttpStatusException, IOException {
        Devson devson = new Devson();
        String json = devson.writeToString(DevsonSerializer.serialize(body, false));
        return parseResponse(attributes.postForm(floatBuffer + path, json), result);
    }

    /**
     * Throws when the status is not 200 or the reply names an error; otherwise copies the reply's
     * "data" into result, which may be null when nothing is read back.
     */
    @SneakyThrows
    public final <T> T parseResponse(IndexedValue response, T result) throws HttpStatusException, IOException {
        String body = (String) response.value;
        DevsonObject reply;
        try {
            reply = body == null || body.isEmpty() ? new DevsonObject() : new Devson().parse(body);
        } catch (RuntimeException e) {
            if (response.index != 200) {
                throw new HttpStatusException(body, response.index);
            }
            throw new IOException("Invalid response: " + e.getMessage());
        }
        String error = reply.getString("error", null);
        if (response.index != 200) {
            throw new HttpStatusException(error != null ? error : String.valueOf(body), response.index);
        }
        if (error != null) {
            throw new HttpStatusException(error, response.index);
        }
        if (result != null) {
            try {
                Populator.populate(reply.getObjectOrEmpty("data"), result, false);
            } catch (RuntimeException e) {
                throw new IOException("Invalid response: " + e.getMessage());
            }
        }
        return result;
    }
}
