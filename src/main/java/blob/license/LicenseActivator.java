/*
 * Brings license files into the license manager and activates them, falling back to online
 * activation when the imported license is not yet enabled, and reports the outcome to the user.
 * Event 3 is dispatched on the mix service's hub once the import gets past the local step, even
 * when online activation then fails; a local import error or an interrupt skips it. A shared
 * helper builds the activation error dialog with a button that opens the online license page, and
 * findLicense looks a license up by uid.
 */
package blob.license;

import blob.webclient.HttpStatusException;
import blob.failure.NamedItem;
import blob.license2.LicenseActivationClient;
import blob.license4.LicenseData;
import blob.licensing.ActivationResult;
import blob.licensing.LicenseException;
import blob.licensing.LicenseManager;
import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.handlers.SourceFactory;
import blob.strip5.InputView;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

public final class LicenseActivator implements LicenseCallback {

    public final LicenseManager manager;
    public final MixService service;
    public final ActivityNavigator navigator;

    /**
     * A MixService is stored as the MixService.
     */
    public LicenseActivator(LicenseManager licenseManager, MixService channelStripModel, ActivityNavigator activityNavigator) {
        this.manager = licenseManager;
        this.service = channelStripModel;
        this.navigator = activityNavigator;
    }

    public static void showActivationFailed(ActivityNavigator activityNavigator, String str,
            MixService mixService, Exception exc) {
        // The message is the prefix, the name, a line break, then the exception text; a dialog
        // that already has an extra button only relabels it, otherwise a new one is created and
        // added, and either way it opens the license page through a kind-0 dispatcher.
        MessageDialog errorDialog = MessageDialog.showError(activityNavigator, "Activation failed",
                SourceFactory.concatStrings("Could not activate ", str, "\n").append(exc.getMessage()).toString());
        ActionDispatcher manageLicensesAction = new ActionDispatcher(0, activityNavigator, mixService);
        InputView extraButton = errorDialog.extraButton;
        if (extraButton != null) {
            errorDialog.extraAction = manageLicensesAction;
            extraButton.setText("Manage licenses");
        } else {
            InputView inputView = new InputView(errorDialog.context, "Manage licenses", -3);
            errorDialog.extraButton = inputView;
            inputView.parentListener = errorDialog;
            errorDialog.extraAction = manageLicensesAction;
            errorDialog.addChild(inputView);
        }
        errorDialog.show();
    }

    public final LicenseData findLicense(String str) {
        LicenseManager licenseManager = this.manager;
        ArrayList pendingLicenses = licenseManager.pendingLicenses;
        int size = pendingLicenses.size();
        int i = 0;
        int i2 = 0;
        // Searches pending licenses before active ones, so a uid in both lists returns the pending
        // entry; the first match wins and null means neither list has it.
        while (i2 < size) {
            Object obj = pendingLicenses.get(i2);
            i2++;
            LicenseData licenseData = (LicenseData) obj;
            if (licenseData.uid.equals(str)) {
                return licenseData;
            }
        }
        ArrayList activeLicenses = licenseManager.activeLicenses;
        int size2 = activeLicenses.size();
        while (i < size2) {
            Object obj3 = activeLicenses.get(i);
            i++;
            LicenseData licenseData2 = (LicenseData) obj3;
            if (licenseData2.uid.equals(str)) {
                return licenseData2;
            }
        }
        return null;
    }

    public final void importLicense(String str) throws IOException, CertificateException, LicenseException {
        ActivityNavigator navigator = this.navigator;
        LicenseManager licenseManager = this.manager;
        ActivationResult activationResult;
        try {
            // Local import errors show an import-failed dialog and return, so none of them reach
            // the caller and no event is sent.
            activationResult = licenseManager.activate(str);
        } catch (IOException | CertificateException | LicenseException e) {
            MessageDialog.showError(navigator, "Import failed", e.getMessage()).show();
            return;
        }
        LicenseData licenseData = (LicenseData) activationResult.records;
        boolean enabled = activationResult.enabled;
        MixService mixService = this.service;
        if (enabled) {
            mixService.eventHub.dispatch(3, null, this);
            return;
        }
        // A license not yet enabled is sent for online activation with the device info, and the
        // server's response is activated locally in turn; any error but an interrupt still leads
        // to the event below.
        LicenseActivationClient activationClient = new LicenseActivationClient(licenseManager.deviceInfo);
        try {
            licenseManager.activate(activationClient.activate(licenseData));
        } catch (InterruptedException e) {
            return;
        } catch (NamedItem e) {
            // Ignored
        } catch (HttpStatusException | IOException | LicenseException | CertificateException e) {
            showActivationFailed(navigator, licenseData.feature, mixService, e);
        }
        mixService.eventHub.dispatch(3, null, this);
    }
}
