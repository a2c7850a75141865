/*
 * Either checks a signed license token against a public key and this device's hashed id, or acts
 * as one row of a state transition table. validateToken parses the token and rebuilds the signed
 * text from its key and hardware id. It then verifies the signature and compares the id with the
 * device's. isValidTransition scans an array of rows built by the enum constructor.
 */
package blob.pending;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;

import blob.console5.ControlHelpers;
import blob.batchedit.DependencyRepository;
import blob.wrapper.FaderWrapper;
import blob.wrapper.MeterWrapper;
import blob.wrapper.SendWrapper;
import blob.license4.LicenseData;
import blob.requests.RequestFactory;

/**
 * Depending on the constructor, state and payload hold a verifier pair and the device identity
 * whose hardware id a token must carry, or a state and its allowed targets.
 */
public final class TokenValidator {
    public final Object state;
    public final Object payload;

    public TokenValidator(PublicKey publicKey, blob.failure.Tagged iSecureStorage) {
        // The verifier built from the public key goes into the pair's database field and a new
        // ControlHelpers into its dao field. The storage argument must be a DeviceIdentity.
        ControlHelpers audit = new ControlHelpers();
        DependencyRepository rsaVerifierWrapper = new DependencyRepository();
        RequestFactory rsaVerifier = new RequestFactory(publicKey);
        rsaVerifierWrapper.database = rsaVerifier;
        rsaVerifierWrapper.dao = audit;
        this.state = rsaVerifierWrapper;
        this.payload = ((blob.launcher.DeviceIdentity) iSecureStorage);
    }

    /**
     * Every element must come from the enum constructor, since state is cast to Enum and payload
     * to Object[]. States match by identity, and the first row whose state is from decides, so a
     * later duplicate row is never consulted. If no row matches, fail is called and false is
     * returned if it returns.
     */
    public static boolean isValidTransition(TokenValidator[] stateMachine, Object from, Object to) {
        for (TokenValidator t : stateMachine) {
            if ((Enum) t.state == from) {
                for (Object validState : (Object[]) t.payload) {
                    if (validState == to) {
                        return true;
                    }
                }
                return false;
            }
        }
        blob.channel11.EqDefaults.fail("Unknown state transition");
        return false;
    }

    public LicenseData validateToken(String str) throws FaderWrapper, MeterWrapper, SendWrapper, blob.failure.NamedItem {
        LicenseData parse = blob.parsing.LicenseParser.parse(str);
        DependencyRepository pair = (DependencyRepository) this.state;
        Object verifier = pair.dao;
        String key = parse.toKey();
        String hwid = parse.hwid;
        boolean verifySignature;
        // Example: key K with hwid H is checked as the text "K-H"; with no hwid the plain key is
        // checked.
        if (hwid != null) {
            key = key + "-" + hwid;
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        verifySignature = false;
        // A missing signature, or any of the three caught crypto exceptions, leaves
        // verifySignature false, so the token is rejected below instead of the exception escaping.
        try {
            byte[] signature = parse.signature;
            if (signature != null) {
                verifySignature = ((RequestFactory) pair.database).verifySignature(bytes, signature);
            }
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException ignored) {
            verifySignature = false;
        }
        // Checks run in order: a failed signature throws SendWrapper, then a missing hwid throws
        // FaderWrapper even if the signature held, then a different hwid throws MeterWrapper. Only
        // a verified token bound to this device's hashed id is returned.
        if (!verifySignature) {
            throw new SendWrapper(parse);
        } else if (parse.hwid == null) {
            throw new FaderWrapper(parse);
        } else if (parse.hwid.equals(((blob.launcher.DeviceIdentity) this.payload).hashedAndroidId())) {
            return parse;
        } else {
            throw new MeterWrapper(parse);
        }
    }

    public TokenValidator(Enum status, Object... validTransitions) {
        this.state = status;
        this.payload = validTransitions;
    }
}
