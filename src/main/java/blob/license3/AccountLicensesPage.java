package blob.license3;

import blob.cloud.LinkResultHandler;
import blob.gesture.ActorGroup;
import blob.license.LicenseActivator;
import blob.license.ProductItem;
import blob.license4.LicenseData;
import blob.licenses.LicensesPanel;
import blob.remote2.RequestCallbacks;
import blob.sync.actions.SyncContext;
import blob.uihints.AndroidMeterView;
import blob.webapi.BackendClient;

/**
 * License page for builds without an app store: it lists the licenses of this device, active ones
 * with status 2 and pending ones with status 1, and restores from the user's account only.
 */
public final class AccountLicensesPage extends LicenseListPage<Object> {
    public LicensesPanel<Object> optionList;

    public AccountLicensesPage(AndroidMeterView androidMeterView, int instanceId) {
        super(androidMeterView, instanceId);
    }

    /** The base class picks the license manager in onShow, so the list is built after it. */
    @Override
    public final void onShow() {
        super.onShow();
        refreshLicenses();
    }

    @Override
    public final void onDestroy() {
        this.service.eventHub.unsubscribe(3, this);
        ActorGroup panel = this.optionList;
        if (panel != null) {
            panel.clearChildren();
        }
    }

    @Override
    public final void refreshLicenses() {
        ActorGroup old = this.optionList;
        if (old != null) {
            old.clearChildren();
        }
        this.items.clear();
        for (Object license : this.licenseManager.activeLicenses) {
            this.items.add(ProductItem.fromLicense((LicenseData) license, 2));
        }
        for (Object license : this.licenseManager.pendingLicenses) {
            this.items.add(ProductItem.fromLicense((LicenseData) license, 1));
        }
        LicensesPanel<Object> panel = new LicensesPanel<>(this.navigator, this.tabSelection);
        panel.setItems(this.items, this, null);
        this.optionList = panel;
        this.navigator.setOverlay(panel);
    }

    /** Links the user's account and activates the licenses it holds, as the store page does. */
    @Override
    public final void restorePurchases() {
        SyncContext linkHandler = new SyncContext(this.navigator, this.mixService);
        LicenseActivator activator = new LicenseActivator(this.licenseManager, this.mixService, this.navigator);
        BackendClient client = linkHandler.client;
        linkHandler.factory.run(new RequestCallbacks(9, client), new LinkResultHandler(linkHandler, activator));
    }
}
