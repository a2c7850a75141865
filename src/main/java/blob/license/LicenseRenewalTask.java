/*
 * Reports the device's active licenses to the backend, asks it to renew those near expiry, and
 * applies the answer. The request is retried with a pause between attempts; if it finally fails,
 * the user is only told which licenses need renewal. On success the returned feature map is posted
 * on the event bus, licenses the server marks inactive are removed, renewed ones are reactivated,
 * and modal dialogs summarise removals and renewals, each followed by event 3 on the hub.
 */
package blob.license;

import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.host.LauncherDelegate;
import blob.license4.LicenseData;
import blob.licensing.ActivationResult;
import blob.licensing.LicenseException;
import blob.licensing.LicenseManager;
import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.webapi.BackendClient;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.util2.StringUtils;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.dranevik.protocols.web.backend.dto.license.LicenseStateDto;
import org.dranevik.protocols.web.backend.dto.license.LicenseStatesDto;
import org.dranevik.protocols.web.backend.dto.license.StateResultDto;
import org.dranevik.protocols.web.backend.dto.license.StateResultsDto;

public final class LicenseRenewalTask implements Runnable {

    public final LicenseClient client;
    public final SummaryFormatter formatter;
    public final LicenseManager manager;

    public LicenseRenewalTask(LicenseClient licenseClient, SummaryFormatter summaryFormatter,
            LicenseManager licenseManager) {
        this.client = licenseClient;
        this.formatter = summaryFormatter;
        this.manager = licenseManager;
    }

    @Override
    public final void run() {
        SummaryFormatter summaryFormatter = this.formatter;
        LauncherDelegate launcherDelegate = summaryFormatter.store;
        LicenseStatesDto statesDto = new LicenseStatesDto();
        long currentTimeMillis = System.currentTimeMillis();
        // Collects the licenses flagged for renewal, used for the offline warning if the request
        // fails.
        ArrayList arrayList = new ArrayList();
        LicenseManager licenseManager = this.manager;
        ArrayList<LicenseData> arrayList2 = licenseManager.activeLicenses;
        int size = arrayList2.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            Object obj = arrayList2.get(i);
            i++;
            LicenseData licenseData = (LicenseData) obj;
            LicenseStateDto stateDto = new LicenseStateDto();
            stateDto.uid = licenseData.uid;
            stateDto.hwid = licenseData.hwid;
            // 518400000 ms is six days, and the absolute difference makes the window two-sided: a
            // license due in three days or one that ran out three days ago is flagged for renewal
            // with its own expiry, while one due in ten days is only reported.
            if (Math.abs(licenseData.validUntil - currentTimeMillis) < 518400000) {
                stateDto.ownExpiryDate = licenseData.validUntil;
                arrayList.add(licenseData);
                stateDto.renew = true;
            }
            statesDto.states.add(stateDto);
        }
        StateResultsDto stateResultsDto;
        try {
            // Retries up to 10 times, but not on HTTP status errors or interruption
            ArrayList retryBreakers = new ArrayList();
            retryBreakers.add(HttpStatusException.class);
            retryBreakers.add(InterruptedException.class);
            // Counts failures; the request fails for good on the eleventh failure, so up to eleven
            // posts are made with 1.5 s pauses, about 15 s of waiting at most.
            int attempts = 0;
            while (true) {
                try {
                    BackendClient restClient = this.client;
                    stateResultsDto = (StateResultsDto) restClient.post("/license/state", statesDto, new StateResultsDto());
                    break;
                } catch (Exception exc) {
                    int breakerCount = retryBreakers.size();
                    int j = 0;
                    while (j < breakerCount) {
                        Object breaker = retryBreakers.get(j);
                        j++;
                        if (((Class) breaker).isAssignableFrom(exc.getClass())) {
                            throw exc;
                        }
                    }
                    if (!Throwable.class.isAssignableFrom(exc.getClass())) {
                        throw exc;
                    }
                    if (++attempts > 10) {
                        throw exc;
                    }
                    // The sleep sits inside the catch block, so an interrupt during the pause also
                    // ends the task through the outer handler.
                    Thread.sleep(1500);
                }
            }
        } catch (Exception exc) {
            // With nothing near expiry a failed request is silent; otherwise a modal dialog lists
            // the licenses that need renewal.
            if (!arrayList.isEmpty()) {
                String names = SummaryFormatter.format(arrayList);
                ActivityNavigator activityNavigator1 = launcherDelegate.renderer.getLoader();
                MessageDialog infoDialog = new MessageDialog(activityNavigator1);
                infoDialog.modal = true;
                infoDialog.setTitle("Licenses renewal required");
                infoDialog.setMessage("The following licenses are about to expire. Please connect your device to the internet and restart the app:\n".concat(names));
                infoDialog.setOkButton("Okay", null);
                infoDialog.show();
            }
            return;
        }
        Map<String, String> features = stateResultsDto.features;
        if (features != null) {
            // The returned feature map is handed to a kind-0 TaskRunnable posted on the mix
            // service's event bus.
            MixService service = launcherDelegate.config;
            service.eventBus.post(new TaskRunnable(0, service, features));
        }
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        Iterator it = stateResultsDto.states.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            licenseManager = this.manager;
            if (!hasNext) {
                break;
            }
            StateResultDto stateDto2 = (StateResultDto) it.next();
            // Each result is checked three ways independently: inactive licenses are removed and
            // collected, a renewal error gets its own dialog, and a renewed license is reactivated
            // and collected; a reactivation LicenseException shows a fixed expiry message, while
            // I/O and certificate errors show their own text.
            if (!stateDto2.isActive) {
                arrayList3.addAll(licenseManager.removeLicenses(stateDto2.uid));
            }
            if (stateDto2.renewalError != null) {
                MessageDialog.showError(launcherDelegate.renderer.getLoader(), "License renewal failed", stateDto2.renewalError).show();
            }
            if (stateDto2.renewed != null) {
                try {
                    ActivationResult reactivate = licenseManager.reactivate(stateDto2.uid, stateDto2.renewed);
                    arrayList4.add((LicenseData) reactivate.records);
                } catch (LicenseException expired) {
                    MessageDialog.showError(launcherDelegate.renderer.getLoader(), "License renewal failed", "New license already expired, if you canceled your subscription please remove the license from this device.").show();
                } catch (IOException | CertificateException e) {
                    MessageDialog.showError(launcherDelegate.renderer.getLoader(), "License renewal failed", e.getMessage()).show();
                }
            }
        }
        // Removed licenses are listed by feature name, joined with commas, in a modal whose OK
        // button opens the license page through a kind-0 ContextMenu and whose cancel button just
        // closes.
        if (!arrayList3.isEmpty()) {
            MixService model = launcherDelegate.config;
            ActivityNavigator activityNavigator2 = launcherDelegate.renderer.getLoader();
            ArrayList featureNames = new ArrayList();
            int size2 = arrayList3.size();
            int i2 = 0;
            while (i2 < size2) {
                Object obj2 = arrayList3.get(i2);
                i2++;
                featureNames.add(((LicenseData) obj2).feature);
            }
            MessageDialog infoDialog = new MessageDialog(activityNavigator2);
            infoDialog.modal = true;
            infoDialog.setTitle("Licenses deactivated");
            infoDialog.setMessage("The following features have been deactivated for this device:\n".concat(StringUtils.join(", ", featureNames)));
            ContextMenu manageLicensesAction = new ContextMenu(0, activityNavigator2, model);
            infoDialog.setOkButton("Manage licenses", manageLicensesAction);
            infoDialog.setCancelButton("Ok", null);
            infoDialog.show();
            // Event 3 is sent after each summary dialog, so a run with both removals and renewals
            // dispatches it twice.
            launcherDelegate.config.eventHub.dispatch(3, null, summaryFormatter);
        }
        if (!arrayList4.isEmpty()) {
            String names = SummaryFormatter.format(arrayList4);
            ActivityNavigator activityNavigator = launcherDelegate.renderer.getLoader();
            MessageDialog infoDialog = new MessageDialog(activityNavigator);
            infoDialog.modal = true;
            infoDialog.setTitle("Licenses renewed");
            infoDialog.setMessage("The following licenses have been renewed:\n".concat(names));
            infoDialog.setOkButton("Okay", null);
            infoDialog.show();
            launcherDelegate.config.eventHub.dispatch(3, null, summaryFormatter);
        }
    }
}
