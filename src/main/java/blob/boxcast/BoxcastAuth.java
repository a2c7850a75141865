/*
 * Builds the OAuth2 authorization URL with a PKCE challenge for the boxcast.com domain (or its dev
 * subdomain), keeps the REST and socket base URLs derived from that domain, and holds the
 * resulting bearer token. buildAuthUrl stores a fresh codeVerifier on each call, so the verifier
 * used later must come from the most recent URL. setToken has to run before remoteAudioUrl, which
 * reads token.accessToken and throws NullPointerException while no token is set.
 */
package blob.boxcast;

import android.util.Base64;

import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import android.util.Base64;
import blob.util2.StringUtils;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.webclient.HttpStatusException;
import blob.handlers.ParamFactory;
import blob.e4.CommaSeparator;
import blob.network6.UrlEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import org.dranevik.mixingstation.mirror.boxcast.dto.AgentDto;
import org.dranevik.protocols.web.client.OAuthToken;

public final class BoxcastAuth
{
    public final String restUrl;
    public final String socketUrl;
    public final String redirectUri;
    public final String socketHost;
    /**
     * Carries the request headers; setToken puts the Authorization header into this client's
     * header map.
     */
    public final HttpClient headers = new HttpClient();
    public final Devson http;
    public final String domain;
    /**
     * Set by buildAuthUrl; each call replaces it with a new random value.
     */
    public String codeVerifier;
    /**
     * Null until setToken is called with a value.
     */
    public OAuthToken token;

    public BoxcastAuth(String redirectUri, boolean useDev) {

        this.http = new Devson();
        http.parser = new CommaSeparator();

        // useDev prefixes the domain with "dev.", and all three URLs below inherit it. The relayUrl
        // system property, when set, stands for both servers (ws for http, wss for https).
        this.domain = (useDev ? ("dev" + '.') : "") + "boxcast" + '.' + "com";

        this.redirectUri = redirectUri;

        this.restUrl = System.getProperty("relayUrl", "https://rest." + domain);
        // socketHost always follows the domain, even when relayUrl overrides socketUrl.
        this.socketHost = "t56oapskrpfd7q7hqp6y." + domain;
        this.socketUrl = System.getProperty("relayUrl", "https://" + socketHost);
    }

    public static void serialize(DevsonObject output, Object value) throws IOException {
        try {
            Populator.populate(output, value, false);
        }
        catch (DevsonException e) {
            throw new IOException(e);
        }
    }

    /**
     * The index holds the HTTP status and the value the body. Any status outside 200..299 throws,
     * so 204 passes and 302 or 404 throws.
     */
    public static void checkStatus(IndexedValue response) throws HttpStatusException {
        int code = response.index;
        if(code > 299 || code < 200) {
            throw new HttpStatusException((String) response.value, response.index);
        }
    }

    public final String buildAuthUrl() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // PKCE
        {
            DateFormat date = StringUtils.dateFormat;

            StringBuilder builder = new StringBuilder();

            SecureRandom random = new SecureRandom();
            char min = 'a';
            int d = 50;
            int length = 0;
            // Appends 50 random letters from 'a' to 'z', which keeps the verifier within the 43 to
            // 128 characters that PKCE allows.
            while (length < d) {
                length++;
                char c = (char) (min + random.nextInt(26));
                builder.append(c);
            }

            codeVerifier = builder.toString();
        }

        String codeChallenge;
        {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] sha256 = digest.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
            // URL-safe Base64 without padding or line breaks turns the 32-byte SHA-256 digest into
            // 43 characters.
            String base64 = Base64.encodeToString(sha256, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            codeChallenge = base64;
        }

        HashMap<String, String> params = new HashMap();

        params.put("response_type", "code");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("redirect_uri", redirectUri);
        params.put("scope", "remotemix offline");
        params.put("state", "dummy-state");
        params.put("code_challenge_method", "S256");
        params.put("code_challenge", codeChallenge);

        String authUrl = restUrl + "/oauth2/auth";
        // The parameters come from a HashMap, so their order in the query string is not fixed.
        return authUrl + "?" + UrlEncoder.encodeParams(params, new ParamFactory(20));
    }

    public final String remoteAudioUrl(AgentDto agent) {
        // An agent that reports a firmware_status is addressed under "encoders"; any other agent
        // goes under "agents".
        String type = agent.firmware_status != null ? "encoders" : "agents";
        // Anchoring at the start rewrites only the scheme, so https becomes wss and http becomes
        // ws.
        return socketUrl.replaceFirst("^http", "ws") + "/account/" + type + "/" + agent.id + "/remote-audio?access_token=" + token.accessToken;
    }

    public final void setToken(OAuthToken value) {

        this.token = value;

        // A null token clears every header, not only Authorization.
        if (value != null) headers.headers.put("Authorization", "Bearer " + value.accessToken);
        else headers.headers.clear();
    }
}
