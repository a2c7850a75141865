package blob.licensing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blob.common2.CommonUtil;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.executor.ExecutorFacade;
import blob.launcher.DeviceIdentity;
import blob.license.UsbNetUtils;
import blob.license4.LicenseData;
import blob.license4.LicenseDataV3;
import blob.licensesources.NamedSource;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Licence activation refuses tokens whose signature does not verify, and an expired licence grants
 * nothing. The verifying key is a public CA certificate of the JDK, whose private key no test has.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ExecutorFacade previous;
    private LicenseManager manager;

    @Before
    public void setUp() throws Exception {
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
            cacerts.load(in, null);
        }
        byte[] certificate = null;
        for (String alias : Collections.list(cacerts.aliases())) {
            Certificate cert = cacerts.getCertificate(alias);
            if (cert != null && "RSA".equals(cert.getPublicKey().getAlgorithm())) {
                certificate = cert.getEncoded();
                break;
            }
        }
        byte[] der = certificate;
        previous = CommonUtil.environment;
        CommonUtil.environment = (ExecutorFacade) Proxy.newProxyInstance(ExecutorFacade.class.getClassLoader(),
                new Class<?>[]{ExecutorFacade.class},
                (p, m, a) -> m.getName().startsWith("open") && "publicKey.cer".equals(a[0]) ? new ByteArrayInputStream(der) : null);
        manager = new LicenseManager(folder.getRoot().getPath(), new UsbNetUtils(),
                new DeviceIdentity(RuntimeEnvironment.getApplication()), "mixer-app", null);
    }

    @After
    public void tearDown() {
        CommonUtil.environment = previous;
    }

    private static String tamperedToken() {
        LicenseData data = new LicenseDataV3();
        data.uid = data.feature = "console";
        data.app = "mixer-app";
        data.name = data.email = data.reference = "someone";
        data.hwid = "device";
        data.signature = new byte[256];
        Arrays.fill(data.signature, (byte) 7);
        DevsonObject object = new DevsonObject();
        data.writeTo(object);
        return new Devson().writeToString(object);
    }

    @Test
    public void unparseableOrTamperedTokenIsRefusedAndNothingIsStored() throws Exception {
        for (String token : new String[]{"not a licence", tamperedToken()}) {
            assertNull(manager.activate(token));
        }
        assertTrue(manager.activeLicenses.isEmpty());
        assertTrue(manager.pendingLicenses.isEmpty());
        assertArrayEquals(new String[0], manager.licenseDir.list());
    }

    @Test
    public void tamperedLicenceFileLoadsAsNeitherActiveNorPending() throws Exception {
        assertTrue(manager.licenseDir.mkdir());
        Files.write(new File(manager.licenseDir, "license_console.lic").toPath(), tamperedToken().getBytes("UTF-8"));
        manager.loadLicenses();
        assertTrue(manager.activeLicenses.isEmpty());
        assertTrue(manager.pendingLicenses.isEmpty());
    }

    @Test
    public void expiredLicenceGrantsNothingWhileAnUnexpiredOneForTheFeatureDoes() {
        ArrayList features = new ArrayList();
        features.add(new NamedSource("console", "Console"));
        LicenseData expired = new LicenseData();
        expired.feature = "console";
        expired.validUntil = System.currentTimeMillis() - 60_000L;
        manager.activeLicenses.add(expired);
        assertFalse(manager.hasValidLicense(features));
        assertTrue(manager.hasValidLicense(new ArrayList()));

        LicenseData lasting = new LicenseData();
        lasting.feature = "console";
        manager.activeLicenses.add(lasting);
        assertTrue(manager.hasValidLicense(features));
    }
}
