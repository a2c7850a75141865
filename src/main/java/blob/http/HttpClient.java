/*
 * HTTP client that resolves a URL's host itself and tries each resolved address in turn, sending
 * requests through pluggable ResponseHandler objects. execute retries failed lookups of unknown
 * hosts. It then opens each address by its IP literal while keeping the original name in the Host
 * header. For HTTPS it installs an SNI-setting socket factory and a CertHostVerifier, so TLS still
 * targets that name. Instance headers and extraHosts apply to every request, and static helpers
 * write multipart or string bodies and read status plus body into an IndexedValue.
 */
package blob.http;

import blob.headamp.ActionDispatcher;
import blob.callbacks.CallbackDispatcher;
import blob.layer.Log2;
import blob.netheader.MultiFactory;
import blob.handlers.ParamFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class HttpClient {
    /**
     * Read on every HTTPS request; when false the connection keeps its own socket factory and no
     * SNI name is set here.
     */
    public static boolean useCustomSslFactory = true;
    /**
     * Names accepted by the certificate check in addition to the URL host; elements must be
     * strings.
     */
    public final ArrayList extraHosts = new ArrayList();
    /**
     * Applied after Host and User-Agent, so an entry with either name overrides it, since
     * setRequestProperty replaces earlier values.
     */
    public final HashMap headers = new HashMap();

    /**
     * execute returns the handler's IndexedValue cast to the caller's T.
     */
    public interface ResponseHandler<T> {
        IndexedValue handle(HttpURLConnection connection) throws IOException;
    }

    /**
     * Wraps another factory so new TLS sockets announce the stored host name via SNI. Because
     * execute connects by IP address, the name comes from this field rather than from the
     * connection.
     */
    public static final class SniSocketFactory extends SSLSocketFactory {
        public final SSLSocketFactory delegate;
        public final String host;

        public SniSocketFactory(SSLSocketFactory delegate, String host) {
            this.delegate = delegate;
            this.host = host;
        }

        /**
         * Replaces any server names already in the socket's parameters with this single host;
         * non-TLS sockets pass through unchanged.
         */
        public final void applySni(Socket socket) {
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                SSLParameters params = sslSocket.getSSLParameters();
                ArrayList<SNIServerName> serverNames = new ArrayList<>(1);
                NoopHook.init();
                // SNIHostName's constructor throws IllegalArgumentException for an empty or
                // malformed name.
                serverNames.add(PlatformUtils.toSniName(this.host));
                params.setServerNames(serverNames);
                sslSocket.setSSLParameters(params);
            }
        }

        public final Socket createSocket() throws IOException {
            Socket result = this.delegate.createSocket();
            applySni(result);
            return result;
        }

        public final String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        public final String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        /**
         * The layered variant returns the delegate's socket without setting SNI.
         */
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return this.delegate.createSocket(socket, host, port, autoClose);
        }

        public final Socket createSocket(String host, int port) throws IOException {
            Socket result = this.delegate.createSocket(host, port);
            applySni(result);
            return result;
        }

        public final Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
            Socket result = this.delegate.createSocket(host, port, localAddr, localPort);
            applySni(result);
            return result;
        }

        public final Socket createSocket(InetAddress host, int port) throws IOException {
            Socket result = this.delegate.createSocket(host, port);
            applySni(result);
            return result;
        }

        public final Socket createSocket(InetAddress host, int port, InetAddress localAddr, int localPort) throws IOException {
            Socket result = this.delegate.createSocket(host, port, localAddr, localPort);
            applySni(result);
            return result;
        }
    }

    public final IndexedValue get(String url) throws MalformedURLException {
        return (IndexedValue) execute(new URL(url), new MultiFactory(6));
    }

    /**
     * Sets JVM-wide properties. The DNS cache keeps results for 5 seconds and failed lookups are
     * not cached, so each retry in execute queries again. Allowing restricted headers lets the
     * Host header set in execute be sent.
     */
    public HttpClient() {
        Security.setProperty("networkaddress.cache.ttl", "5");
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public final IndexedValue postForm(String url, String formData) throws MalformedURLException {
        return (IndexedValue) execute(new URL(url), new CallbackDispatcher(8, formData));
    }

    /**
     * size travels through FilePostBody to writeMultipart as the byte limit, with -1 meaning the
     * whole stream.
     */
    public final IndexedValue postStream(String url, FileInputStream stream, long size) throws MalformedURLException {
        return (IndexedValue) execute(new URL(url), new FilePostBody(stream, size));
    }

    public final IndexedValue postFile(String url, File file, ParamFactory dispatcher) throws MalformedURLException {
        return (IndexedValue) execute(new URL(url), new ActionDispatcher(file, dispatcher));
    }

    /**
     * Checked exceptions escape undeclared through sneakyThrow. The result comes from the first
     * address whose handler finishes without an IOException.
     */
    public final <T> T execute(URL url, ResponseHandler<T> handler) {
        try {
            Exception failure;
            int retryCount = 0;
            // exception types that are rethrown without retrying
            ArrayList fatalExceptions = new ArrayList();

            while (true) {
                InetAddress[] addresses;
                try {
                    addresses = InetAddress.getAllByName(url.getHost());
                } catch (Exception e) {
                    try {
                        for (Object type : fatalExceptions) {
                            if (((Class) type).isAssignableFrom(e.getClass())) {
                                throw e;
                            }
                        }
                        // Only UnknownHostException is retried. Any other exception lands in the
                        // Exception clause below, leaves the loop and is wrapped in an
                        // IOException.
                        if (!UnknownHostException.class.isAssignableFrom(e.getClass())) {
                            throw e;
                        }
                        retryCount = retryCount + 1;
                        // Failures 1 through 10 each sleep 500 ms and retry, and the 11th is
                        // rethrown. That makes at most 11 lookups and about 5 seconds of waiting.
                        if (retryCount > 10) {
                            throw e;
                        }
                        Thread.sleep(500);
                        continue;
                    } catch (UnknownHostException | InterruptedException fatal) {
                        throw fatal;
                    } catch (Exception other) {
                        failure = other;
                        break;
                    }
                }

                int length = addresses.length;
                // Only the latest address's IOException is kept; earlier ones are dropped.
                IOException lastError = null;
                int index = 0;
                while (index < length) {
                    InetAddress inetAddress = addresses[index];
                    try {
                        String inetAddressHostname = inetAddress.getHostAddress();
                        int port = url.getPort();
                        boolean isDefaultPort = port == 443 && url.getProtocol().equals("https")
                                || port == 80 && !url.getProtocol().equals("https");
                        int effectivePort = isDefaultPort ? -1 : port;
                        // The host is replaced by the resolved IP literal so this attempt targets
                        // that address; getFile keeps the path and query.
                        HttpURLConnection connection = (HttpURLConnection)
                                new URL(url.getProtocol(), inetAddressHostname, effectivePort, url.getFile())
                                        .openConnection();
                        if (connection instanceof HttpsURLConnection) {
                            HttpsURLConnection sslConnection = (HttpsURLConnection) connection;
                            if (useCustomSslFactory) {
                                SSLSocketFactory defaultFactory = sslConnection.getSSLSocketFactory();
                                sslConnection.setSSLSocketFactory(new SniSocketFactory(defaultFactory, url.getHost()));
                            }
                            // The connection host is an IP, so the certificate is checked against
                            // the original name and extraHosts instead.
                            sslConnection.setHostnameVerifier(new CertHostVerifier(url, this.extraHosts));
                        }
                        // Carries the original name without a port; sending it relies on the
                        // restricted-headers property set in the constructor.
                        connection.setRequestProperty("Host", url.getHost());
                        connection.setRequestProperty("User-Agent", "DraneVikRestClient");
                        Iterator headerIterator = this.headers.entrySet().iterator();
                        while (headerIterator.hasNext()) {
                            Map.Entry headerEntry = (Map.Entry) headerIterator.next();
                            connection.setRequestProperty((String) headerEntry.getKey(), (String) headerEntry.getValue());
                        }
                        // An IOException while connecting, writing or reading moves on to the next
                        // address, while other exceptions escape immediately.
                        return (T) handler.handle(connection);
                    } catch (IOException ioError) {
                        lastError = ioError;
                    }
                    index = index + 1;
                }
                if (lastError != null) {
                    throw lastError;
                }
                return null;
            }
            // Reached only through the break after a lookup failure other than
            // UnknownHostException.
            throw new IOException(failure);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Writes the part header, then the file data, then a closing line. With length -1 it copies
     * until read returns 0 or -1; otherwise it sends at most length bytes in chunks of up to 512.
     */
    public static void writeMultipart(FileInputStream file, long length, OutputStream output) throws IOException {
        output.write(((("--===DraneVikClient===\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"file\"\r\n" +
                "Content-Type: application/octet-stream\r\n") +
                "Content-Transfer-Encoding: binary\r\n") +
                "\r\n").getBytes(StandardCharsets.UTF_8));
        output.flush();
        byte[] buffer = new byte[512];
        long remaining;
        if (length == -1) {
            while (true) {
                int bytesRead = file.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
        } else {
            // Example with length 1300: it reads 512 (788 left), then 512 (276 left, so readSize
            // becomes 276), then 276 (0 left). The next zero-length read returns 0 and ends the
            // loop. An early end of file also stops it.
            int readSize = (int) Math.min(512L, length);
            int bytesRead;
            remaining = length;
            while (true) {
                bytesRead = file.read(buffer, 0, readSize);
                if (bytesRead <= 0 || remaining <= 0) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
                remaining -= bytesRead;
                if (remaining < 512) {
                    readSize = (int) remaining;
                }
            }
        }
        output.write("\r\n--===DevCoreClient===--\r\n".getBytes(StandardCharsets.UTF_8));
        output.flush();
    }

    /**
     * The error stream is non-null for error responses, where getInputStream would throw. Lines
     * are joined without separators, so line breaks are lost.
     */
    public static String readResponseBody(HttpURLConnection connection) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream stream = connection.getErrorStream();
        if (stream == null) {
            stream = connection.getInputStream();
        }
        try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * The caller must have enabled output on the connection first, or getOutputStream throws
     * ProtocolException.
     */
    public static void writeStringBody(HttpURLConnection connection, String data) throws IOException {
        OutputStream output = connection.getOutputStream();
        try {
            output.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable thrown) {
            if (output != null) {
                try {
                    output.close();
                } catch (Throwable closeError) {
                    thrown.addSuppressed(closeError);
                }
            }
            throw thrown;
        }
        output.close();
    }

    /**
     * A 502 yields null after a warning, so callers of get and the post methods must handle null.
     * Any other status, errors included, returns the status and body.
     */
    public static IndexedValue readResult(HttpURLConnection connection) throws IOException {
        int result = connection.getResponseCode();
        if (result != HttpURLConnection.HTTP_BAD_GATEWAY) {
            return new IndexedValue(result, readResponseBody(connection));
        }
        Log2.warn("502");
        return null;
    }
}
