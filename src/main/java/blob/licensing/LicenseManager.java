package blob.licensing;

import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.results.ByteReader;
import blob.common2.CommonUtil;
import blob.events.Dispatchable;
import blob.events.EventBus;
import blob.licensesources.ConsoleSource;
import blob.file.FileUtils;
import blob.file.SuffixFileFilter;
import blob.parsing.LicenseParser;
import blob.mixers.Mixer;
import blob.util2.StringUtils;
import blob.layer.Log2;
import blob.license.UsbNetUtils;
import blob.license4.LicenseData;
import blob.license4.LicenseDataV2;
import blob.failure.NamedItem;
import blob.failure.Tagged;
import blob.pending.TokenValidator;
import blob.wrapper.FaderWrapper;
import blob.wrapper.MeterWrapper;
import blob.wrapper.SendWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Keeps active and pending licenses in memory and mirrors them as .lic files under
 * dataDir/licenses.
 */
public final class LicenseManager {
    public final Dispatchable listener;

    /**
     * The directory containing activated licenses
     */
    public final File licenseDir;

    /**
     * Provides the public key used to validate licenses
     */
    public final UsbNetUtils keyProvider;

    /**
     * Information about the current hardware configuration
     */
    public final Tagged deviceInfo;

    /**
     * The app type compatible with this license manager
     */
    public final String appType;

    /**
     * The last result from (re)loading licenses
     */
    public ByteReader status = new ByteReader(0);

    /**
     * List of licenses that passed validation
     */
    public final ArrayList activeLicenses;

    /**
     * List of licenses that were read but did not pass validation
     */
    public final ArrayList pendingLicenses;

    /**
     * Creates a license manager.
     *
     * @param dataDir directory in which to store licenses
     * @param keyProvider provider of the public key used for validation
     * @param deviceInfo       info about the current hardware configuration
     * @param appType  app type compatible with this license manager
     * @param listener  listener to notify when (re)loading is complete
     */
    public LicenseManager(String dataDir, UsbNetUtils keyProvider, Tagged deviceInfo, String appType, EventBus listener) {
        this.listener = listener;
        this.activeLicenses = new ArrayList();
        this.pendingLicenses = new ArrayList();
        this.licenseDir = new File(dataDir, "licenses");
        this.keyProvider = keyProvider;
        this.deviceInfo = deviceInfo;
        this.appType = appType;
    }

    /**
     * Extract all licenses with the given name from the given list of licenses
     *
     * @param name        the name to match
     * @param licenses    the list of licenses from which to extract
     * @return the extracted licenses
     */
    public static ArrayList extractByName(String name, ArrayList licenses) {
        // Mutates the given list. Entries are matched by uid and removed through the iterator so
        // the loop stays valid.
        ArrayList res = new ArrayList();
        Iterator it = licenses.iterator();
        while (it.hasNext()) {
            LicenseData cur = (LicenseData) it.next();
            if (cur.uid.equals(name)) {
                res.add(cur);
                it.remove();
            }
        }
        return res;
    }

    /**
     * Check if a feature with the given name is covered by a valid license
     *
     * @param feature_name the feature to check
     * @return true if the feature is available for use
     */
    public final boolean hasActiveFeature(String feature_name) {
        // Names covered by no catalog entry need no license, because hasValidLicense allows an
        // empty list.
        ArrayList features = new ArrayList();
        Iterator it = FeatureCatalog.getFeatures().iterator();
        while (it.hasNext()) {
            ConsoleSource cur = (ConsoleSource) it.next();
            if (cur.acceptsName(feature_name)) {
                features.add(cur);
            }
        }
        return hasValidLicense(features);
    }

    /**
     * Check if the given mixer is available to use
     *
     * @param mixer the mixer to check
     * @return true if the mixer is available for use
     */
    public final boolean isActiveFor(Mixer mixer) {
        // A mixer whose sort order no catalog entry matches is always available.
        int order = mixer.getSortOrder();
        ArrayList features = new ArrayList();
        Iterator it = FeatureCatalog.getFeatures().iterator();
        while (it.hasNext()) {
            ConsoleSource cur = (ConsoleSource) it.next();
            if (cur.matchesId(order)) {
                features.add(cur);
            }
        }
        return hasValidLicense(features);
    }

    /**
     * Check if one of the given features is in an active, unexpired license
     *
     * @param features the list of features
     * @return true if the list is empty or one of the features is active
     */
    public final boolean hasValidLicense(ArrayList features) {
        if (features.isEmpty())
            return true;

        Iterator it = activeLicenses.iterator();
        while (it.hasNext()) {
            LicenseData data = (LicenseData) it.next();
            Iterator it2 = features.iterator();
            while (it2.hasNext()) {
                ConsoleSource cur = (ConsoleSource) it2.next();
                // Only the first feature matching a license's feature name decides. If that
                // license has expired, the loop moves on to the next license, so another license
                // for the same feature can still grant it.
                if (cur.matchesName(data.feature)) {
                    // A validUntil of 0 means no expiry. Otherwise it is compared with the current
                    // time in milliseconds.
                    if (data.validUntil == 0L || data.validUntil >= System.currentTimeMillis()) {
                        return true;
                    }
                    break;
                }

            }
        }
        return false;
    }

    /**
     * Add a license from the given string representation.
     * The license text is written to the license directory unless it is rejected.
     * If validation fails with a recoverable error, the license is kept in the
     * list of pending licenses instead of the active ones.
     *
     * @param license string representing the license
     * @return the activation result, or null if the license was rejected
     * @throws LicenseException         if the license has expired
     */
    public final ActivationResult activate(String license) throws LicenseException, FileNotFoundException, UnsupportedEncodingException,
            CertificateException {
        boolean applicable;
        File dir = licenseDir;
        if (dir.exists() || dir.mkdir()) {
            UsbNetUtils util = keyProvider;
            // Throws NullPointerException if no key provider was given. The key itself comes from
            // the static loadPublicKey.
            util.getClass();
            PublicKey eu = UsbNetUtils.loadPublicKey();
            LicenseData data;
            try {
                data = new TokenValidator(eu, deviceInfo).validateToken(license);
                applicable = true;
            } catch (SendWrapper e) {
                Log2.error("License file invalid");
                return null;
            } catch (NamedItem e) {
                Log2.error("Could not get hardware id");
                return null;
            } catch (FaderWrapper | MeterWrapper rface) {
                data = rface.target;
                applicable = false;
            }
            // App type is checked before expiry. An expired license throws even when it would only
            // be pending.
            if (isAppType(data.app)) {
                if (data.validUntil != 0 && data.validUntil < System.currentTimeMillis()) {
                    throw new LicenseException("License expired: " + StringUtils.getDateFormat().format(new Date(data.validUntil)));
                } else {
                    boolean replcLicense = false;
                    Iterator it = activeLicenses.iterator();
                    while (it.hasNext()) {
                        LicenseData cur = (LicenseData) it.next();
                        if (cur.feature.equals(data.feature)) {
                            replcLicense = true;
                            break;
                        }
                    }
                    // A second license for an already active feature is rejected only when it
                    // validated. Pending ones are always added.
                    if (applicable && replcLicense) {
                        Log2.error(ParamFactory.concat(new StringBuilder("Feature "), data.feature, " already activated"));
                        return null;
                    } else {
                        if (applicable) {
                            Iterator it2 = pendingLicenses.iterator();
                            while (it2.hasNext()) {
                                LicenseData cur = (LicenseData) it2.next();
                                // Promoting a license drops the first pending entry with the same
                                // uid.
                                if (cur.uid.equals(data.uid)) {
                                    pendingLicenses.remove(cur);
                                    break;
                                }
                            }
                            activeLicenses.add(data);
                        } else {
                            pendingLicenses.add(data);
                        }
                        // There is one file per feature name, so activating the same feature again
                        // overwrites the earlier file.
                        File file = new File(licenseDir, ParamFactory.concat(new StringBuilder("license_"), data.feature, ".lic"));
                        FileUtils.writeText(file, license);
                        ActivationResult res = new ActivationResult();
                        res.records = data;
                        res.enabled = applicable;
                        return res;
                    }
                }
            } else {
                Log2.error("License file not for this app type");
                return null;
            }
        } else {
            // Returns null if this call does not throw.
            DataFactory.throwIoException(dir.getAbsolutePath(), "Could not create license dir: ");
        }
        return null;
    }

    /**
     * Replace the current license with the given license, with support for rollback on failure
     *
     * @param feature the name of the licenses to replace
     * @param license string representation of the new license
     * @return the activation result, or null if the license was rejected
     * @throws LicenseException  if the license has expired
     */
    public final ActivationResult reactivate(String feature, String license) throws LicenseException, FileNotFoundException, UnsupportedEncodingException,
            CertificateException {
        // Matches by uid, not by the feature field. Removed licenses are restored only when
        // activate throws. When it returns null they stay removed.
        ArrayList licenses = activeLicenses;
        Iterator it = licenses.iterator();
        ArrayList removed = new ArrayList();
        while (it.hasNext()) {
            LicenseData cur = (LicenseData) it.next();
            if (cur.uid.equals(feature)) {
                it.remove();
                removed.add(cur);
            }
        }
        try {
            return activate(license);
        } catch (IOException | CertificateException | LicenseException ex) {
            licenses.addAll(removed);
            throw ex;
        }
    }

    /**
     * Check if the given app type is one that this license manager deals with
     *
     * @param appType the app type to check
     * @return true if the app type is valid
     */
    public final boolean isAppType(String appType) {
        // One fixed built-in app type is accepted besides the configured one.
        return this.appType.equals(appType) || CommonUtil.caesarShift(-8, "uqfqvo-abibqwv").equals(appType);
    }

    /**
     * Load the licenses from the license directory. Licenses that pass validation are stored
     * in the activeLicenses list (newer-format licenses only if they are for this app type),
     * licenses that fail with a recoverable validation error in the pendingLicenses list.
     * The method will use the directory of the licenseDir field
     *
     * @throws CertificateException if the licenses directory could not be accessed
     */
    public final void loadLicenses() throws CertificateException {
        UsbNetUtils util = keyProvider;
        util.getClass();
        PublicKey eu = UsbNetUtils.loadPublicKey();
        TokenValidator validator = new TokenValidator(eu, deviceInfo);
        File dir = licenseDir;
        // The lists are cleared only after the directory listing succeeds, so a failed access
        // leaves the previous licenses in place.
        File[] files = (dir.exists() || dir.mkdir()) ? dir.listFiles(new SuffixFileFilter(".lic")) : null;
        if (files == null)
            throw new CertificateException("Could not access licenses directory");
        activeLicenses.clear();
        pendingLicenses.clear();
        File[] fileArray = files;
        int i = 0;
        int length = files.length;
        for (; ; ) {
            if (i >= length)
                break;
            File file = fileArray[i];
            try {
                String txt = FileUtils.readText(file);
                LicenseData cur = validator.validateToken(txt);
                // Older-format licenses are accepted for any app type. Expiry is not checked here
                // but in hasValidLicense.
                if (!(cur instanceof LicenseDataV2) || isAppType(cur.app))
                    activeLicenses.add(cur);
            } catch (SendWrapper | NamedItem | IOException e) {
                e.printStackTrace();
            } catch (FaderWrapper | MeterWrapper cface) {
                // Pending licenses are kept regardless of app type.
                pendingLicenses.add(cface.target);
            }
            i++;
        }
    }

    /**
     * Load licenses, set the status and notify the listener
     */
    public final void loadAndNotify() {
        // The listener gets event 3 in both outcomes. Status is 1 on success, or position 2 with
        // the exception as data on failure.
        try {
            loadLicenses();
            status = new ByteReader(1);
        } catch (CertificateException e) {
            // Something went wrong
            status = new ByteReader();
            status.code = 2;
            status.error = e;
        }
        ((EventBus) listener).postDispatch(3, status, this);
    }

    /**
     * Remove all licenses with the given name from both active and pending licenses and delete the
     * license files from disk
     *
     * @param name the name of the licenses to remove
     * @return  a list of the removed LicenseData objects
     */
    public final ArrayList removeLicenses(String name) {
        ArrayList arrayList = new ArrayList();
        File dir = licenseDir;
        // If the directory cannot be accessed, nothing is deleted and the in-memory lists stay
        // unchanged.
        File[] files = (dir.exists() || dir.mkdir()) ? dir.listFiles(new SuffixFileFilter(".lic")) : null;
        if (files == null)
            return arrayList;
        File[] array = files;
        int i = 0;
        int len = files.length;
        for (; ; ) {
            if (i >= len)
                break;
            File licFile = array[i];
            try {
                String txt = FileUtils.readText(licFile);
                // Files are matched by parsing alone, without validation against the public key,
                // so invalid files with this name are deleted too. Unreadable files are skipped.
                LicenseData data = LicenseParser.parse(txt);
                if (data.uid.equals(name)) {
                    licFile.delete();
                }
            } catch (IOException e) {}
            i++;
        }
        // The result lists removed active licenses first, then pending ones.
        ArrayList activated = extractByName(name, activeLicenses);
        arrayList.addAll(activated);
        ArrayList deactivated = extractByName(name, pendingLicenses);
        arrayList.addAll(deactivated);
        return arrayList;
    }
}
