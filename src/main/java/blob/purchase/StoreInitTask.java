/*
 * A main menu screen that starts loading licenses in the background on entry. The first entry
 * submits a LicenseRenewalTask to the shared executor and sets a static flag. Later entries, on
 * this or any other instance, skip the load.
 */
package blob.purchase;

import blob.common2.CommonUtil;
import blob.console5.ControlHelpers;
import blob.license.LicenseRenewalTask;
import blob.license.SummaryFormatter;
import blob.mainmenu.MainMenuScreen;
import blob.uihints.AndroidMeterView;

public final class StoreInitTask extends MainMenuScreen {
    public StoreInitTask(AndroidMeterView androidMeterView) {
        super(androidMeterView);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        // Licenses are loaded only once
        if (!ControlHelpers.licenseLoadStarted) {
            LicenseRenewalTask task = new LicenseRenewalTask(this.service.licenseClient, new SummaryFormatter(this.meterView), this.context.createScreenModel());
            CommonUtil.environment.getExecutor().submit(task);
            ControlHelpers.licenseLoadStarted = true;
        }
    }
}
