/*
 * Accepts a TLS peer when its leaf certificate names any host in a set built from the request
 * URL's host plus a list of extra names. For each allowed host, verify first checks the subject's
 * CN through matchesCommonName, which also honours a leading "*" wildcard. It then checks for an
 * exact match among the DNS entries that extractDnsNames pulls from the subject alternative names.
 * An unverified peer moves on to the next host, a parsing error goes to ModuleFactory.rethrow, and
 * false is returned when nothing matches.
 */
package blob.http;

import blob.mixer.ModuleFactory;

import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertHostVerifier implements HostnameVerifier {

    /**
     * Raw set of host names, so a name present both in the URL and in the extra list is stored
     * once. verify walks it in HashSet order.
     */
    public final HashSet allowedHosts = new HashSet();

    /**
     * verify casts each element to String, so the extra list must contain only strings. The set
     * takes the list's contents as they are at construction time.
     */
    public CertHostVerifier(URL url, ArrayList list) {
        this.allowedHosts.add(url.getHost());
        this.allowedHosts.addAll(list);
    }

    /**
     * Each element is a List whose item 0 is an Integer name type and item 1 the value, as
     * returned by X509Certificate.getSubjectAlternativeNames; type 2 is dNSName. Returns null
     * rather than an empty set when no non-empty DNS name exists, so callers must null-check.
     */
    public static HashSet extractDnsNames(Collection collection) {
        HashSet dnsNames = null;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            List entry = (List) iterator.next();
            if (((Integer) entry.get(0)).intValue() == 2) {
                String dnsName = (String) entry.get(1);
                if (dnsName != null && !dnsName.isEmpty()) {
                    if (dnsNames == null) {
                        // Created lazily, and sized to the whole collection as an upper bound.
                        dnsNames = new HashSet(collection.size());
                    }
                    dnsNames.add(dnsName);
                }
            }
        }
        return dnsNames;
    }

    /**
     * Splits the RFC 2253 subject string on '=', so the token after a "CN" token begins with the
     * name and runs to the next comma. Example: "CN=*.a.b,O=X" gives ["CN", "*.a.b,O", "X"], and
     * cutting at the comma leaves "*.a.b".
     */
    public static boolean matchesCommonName(String allowedHost, X500Principal subjectPrincipal) {
        String[] parts = subjectPrincipal.getName().split("=");
        int index = 0;
        while (index < parts.length) {
            // Every CN token in the subject is tried, not only the first; the match is exact and
            // case-sensitive.
            if (parts[index].equals("CN")) {
                int nameIndex = index + 1;
                if (nameIndex < parts.length) {
                    String certName = parts[nameIndex];
                    int commaIndex = certName.indexOf(',');
                    if (commaIndex >= 0) {
                        certName = certName.substring(0, commaIndex);
                    }
                    if (certName.startsWith("*")) {
                        // The allowed host's suffix from its first dot must equal the CN without
                        // its asterisk. Example: "*.a.b" against "x.a.b" compares ".a.b" with
                        // ".a.b" and matches, while "y.x.a.b" gives ".x.a.b" and fails. A host
                        // with no dot never matches a wildcard.
                        int dotIndex = allowedHost.indexOf('.');
                        if (dotIndex >= 0 && allowedHost.substring(dotIndex).equals(certName.substring(1))) {
                            return true;
                        }
                    }
                    // Also reached for wildcard CNs, so "*.a.b" matches an allowed host spelled
                    // literally that way.
                    if (certName.equals(allowedHost)) {
                        return true;
                    }
                }
            }
            index = index + 1;
        }
        return false;
    }

    /**
     * The host argument is not consulted; only the allowed set decides. The peer chain is fetched
     * again for each allowed host, and the first match returns true.
     */
    public final boolean verify(String host, SSLSession session) {
        Iterator iterator = this.allowedHosts.iterator();
        while (iterator.hasNext()) {
            String allowedHost = (String) iterator.next();
            try {
                Certificate[] peerCertificates = session.getPeerCertificates();
                // Index 0 is the peer's own certificate; the cast assumes an X.509 chain.
                X509Certificate x509 = (X509Certificate) peerCertificates[0];
                if (matchesCommonName(allowedHost, x509.getSubjectX500Principal())) {
                    return true;
                }
                Collection collection = x509.getSubjectAlternativeNames();
                // Alternative names are compared only exactly, with no wildcard handling as on the
                // CN path.
                HashSet dnsNames = collection != null ? extractDnsNames(collection) : null;
                if (dnsNames != null) {
                    Iterator altIterator = dnsNames.iterator();
                    while (altIterator.hasNext()) {
                        if (allowedHost.equals(altIterator.next())) {
                            return true;
                        }
                    }
                }
            } catch (SSLPeerUnverifiedException unverified) {
                // continue to next host
            } catch (CertificateParsingException parseError) {
                // If the helper returns, verification ends with false without trying the remaining
                // hosts.
                ModuleFactory.rethrow(parseError);
                return false;
            }
        }
        return false;
    }
}
