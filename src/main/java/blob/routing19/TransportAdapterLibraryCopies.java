package blob.routing19;

/*
 * Code that the shrinker had merged into TransportAdapter and that nothing of the app calls: library
 * copies of Google's datatransport runtime (the CCT backend's gzipped JSON POST, and a critical
 * section body, implementing blob.x1.b.a, that reschedules each stored context), whose backend,
 * request, encoder and scheduler types stand in no file. It stays out of the build (README).
 */

import android.util.Log;
import blob.metrics.q;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class TransportAdapterLibraryCopies {
    /**
     * Posts the gzipped JSON batch. Connection failures map to 500, encoding and
     * other I/O failures to 400; redirects carry the new location.
     */
    public blob.n1.b.b_2 postRequest(blob.n1.b.a request) throws IOException {
        final blob.n1.b r = (blob.n1.b) target;
        URL url = request.a;
        if (Log.isLoggable(blob.t1.a.b("CctTransportBackend"), Log.INFO)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // 30000 ms gives a 30 s connect timeout. The read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(r.g_3);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. A 301, 302 or 307 goes back to the caller with its
        // Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        // The body is always gzipped, matching the GZIPOutputStream below.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = request.c;
        // The API key header is sent only when the request carries one.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Closing the gzip stream at the end of this block writes the gzip trailer. That must
        // happen before the response code is read.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            blob.f0.b encoder = r.a_4;
            blob.o1.i body = request.b;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            blob.v2.d config = (blob.v2.d) encoder.b_3;
            blob.v2.e context = new blob.v2.e(writer, config.a, config.b, config.c, config.d);
            context.e(body);
            context.g();
            // Flush the buffered writer into the gzip stream before the streams close.
            context.b.flush();
        } catch (ConnectException | UnknownHostException e2) {
            Log.isLoggable(blob.t1.a.b("CctTransportBackend"), Log.ERROR);
            return new blob.n1.b.b_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (blob.t2.b | IOException e3) {
            Log.isLoggable(blob.t1.a.b("CctTransportBackend"), Log.ERROR);
            return new blob.n1.b.b_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable(blob.t1.a.b("CctTransportBackend"), Log.INFO)) {
            String.format("Status Code: %d", Integer.valueOf(responseCode));
        }
        blob.t1.a.a("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        blob.t1.a.a("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
            return new blob.n1.b.b_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 code is returned as is, with the body left unread.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return new blob.n1.b.b_2(responseCode, null, 0L);
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream) : inputStream) {
            return new blob.n1.b.b_2(responseCode, null,
                    blob.o1.m.a(new BufferedReader(new InputStreamReader(inputStream2))).a);
        }
    }

    @Override public Object i() {
        final blob.v1.j k = (blob.v1.j) target;
        for (q context : k.b.t()) {
            k.c.a(context, 1);
        }
        return null;
    }
}
