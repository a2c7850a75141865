/*
 * A license list page that shows app store products next to the user's licenses and starts
 * purchases. On entry it takes the store from the app controller. Without a store it shows
 * placeholder items at once; with one it lists licenses now and calls refreshProducts when the
 * store reports it is connected. refreshProducts either fills in placeholders or queries the
 * store, and in both cases rebuilds the panel through refreshLicenses. refreshLicenses pairs each
 * product with at most one active and one pending license and appends unmatched licenses as items
 * of their own. An item's position acts as its status: -1 for a placeholder, 0 when nothing
 * matched, 1 for pending and 2 for active.
 */
package blob.purchase;

import blob.remote2.ActionCallbacks;
import blob.common2.CommonUtil;
import blob.forwarding.ForwardingDevice;
import blob.routing.DispatchAdapter;
import blob.license4.LicenseData;
import blob.licensing.FeatureCatalog;
import blob.gesture.ActorGroup;
import blob.host.LauncherDelegate;
import blob.host.ServiceHost;
import blob.items.ActionFactory;
import blob.launcher.AppController;
import blob.license.ProductItem;
import blob.licenses.LicensesPanel;
import blob.account.LicenseLinker;
import blob.mixer28.AbstractMixerScreen;
import blob.license3.LicenseListPage;
import blob.popup.ChoicePopup;
import blob.requests.RequestFactory;
import blob.licensesources.ConsoleSource;
import blob.licensesources.NumberedSource;
import blob.store.PurchaseListener;
import blob.store.Store;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class StoreProductsPage extends LicenseListPage<Object> {
    public LicensesPanel<Object> optionList;
    public final AppController appController;
    public Store store;
    /**
     * Set only by refreshProducts, true when the store exists and is connected; restorePurchases
     * uses it to decide whether to offer the store's name.
     */
    public boolean storeAvailable = false;
    /**
     * Handed to the panel on every rebuild. It holds a waiting text when entry finds a
     * disconnected store and a loading text once products are queried.
     */
    public String statusMessage;

    @Override
    public final void onEnter() {
        super.onEnter();
        Store linker = this.appController.connection;
        this.store = linker;
        if (linker != null) {
            // A store that is not yet connected still gets the license list now, with the waiting
            // message; products follow when the ready callback fires.
            if (!linker.isConnected()) {
                this.statusMessage = "Waiting for app store to be ready";
            }
            refreshLicenses();
            this.store.whenConnected(new StoreReadyListener(this));
            return;
        }
        // With no store, refreshProducts takes the placeholder branch and rebuilds the list
        // itself.
        refreshProducts();
    }

    /**
     * Dropping the store makes a StoreReadyListener that fires later do nothing. If the host
     * screen has a project, that project is attached again.
     */
    @Override
    public final void onDestroy() {
        this.service.eventHub.unsubscribe(3, this);
        ActorGroup debugWindow = this.optionList;
        if (debugWindow != null) {
            debugWindow.clearChildren();
        }
        this.store = null;
        ServiceHost host = this.context;
        if (host != null) {
            AbstractMixerScreen abstractMixerScreen = (AbstractMixerScreen) host;
            ForwardingDevice forwardingDevice = abstractMixerScreen.project;
            if (forwardingDevice != null) {
                abstractMixerScreen.attachProject(forwardingDevice);
            }
        }
    }

    public StoreProductsPage(AndroidMeterView androidMeterView) {
        super(androidMeterView, 53);
        // The context is cast to AppController, so this page can only be built inside a host of
        // that type; any other host throws ClassCastException here.
        this.appController = (AppController) this.context;
    }

    /**
     * Action 0 buys an item or opens the shop page; every other action goes to the parent.
     */
    @Override
    public final void accept(int i, ProductItem<Object> purchaseItem) {
        if (i == 0) {
            // Status -1 marks the placeholders from refreshProducts, so the web shop page is opened
            // instead of a store purchase: the subscription one for a timed placeholder.
            if (purchaseItem.position == -1) {
                if (purchaseItem.isTimed()) {
                    blob.netheader.AppConfigurator.net.openUrl(this.service.licenseClient.getShopUrl(CommonUtil.caesarShift(-8, "uqfqvo-abibqwv")));
                    return;
                }
                blob.netheader.AppConfigurator.net.openUrl(this.service.licenseClient.getShopUrl(CommonUtil.caesarShift(-24, "kgvgle-qryrgml-ylbpmgb")));
                return;
            }
            // The billing listener is reset and given this item before the license link starts, so
            // it already holds the pending purchase when the linker reports back through the
            // adapter.
            PurchaseListener purchaseListener = this.appController.billing;
            purchaseListener.pendingToken = null;
            LauncherDelegate launcherDelegate = purchaseListener.context;
            purchaseListener.state = 1;
            purchaseListener.pendingPurchase = purchaseItem;
            new LicenseLinker(launcherDelegate.renderer.getLoader(), launcherDelegate.config, new DispatchAdapter(19, purchaseListener)).linkLicense();
            return;
        }
        super.accept(i, purchaseItem);
    }

    /**
     * Rebuilds the whole panel from scratch. Old children are cleared, item statuses are reset
     * except for placeholders, and each non-timed item is matched against copies of the license
     * lists.
     */
    @Override
    public final void refreshLicenses() {
        ActorGroup debugWindow = this.optionList;
        if (debugWindow != null) {
            debugWindow.clearChildren();
        }
        ArrayList arrayList = new ArrayList();
        // Copies of the license manager's active and pending lists, so matches can be removed
        // without changing the shared lists.
        ArrayList arrayList2 = new ArrayList(this.appController.engine2.activeLicenses);
        ArrayList arrayList3 = new ArrayList(this.appController.engine2.pendingLicenses);
        for (ProductItem item : this.items) {
            // Resetting to 0 before matching stops statuses from an earlier refresh from sticking;
            // placeholders keep -1.
            if (item.position != -1) {
                item.position = 0;
            }
            // Timed items skip license matching and keep status 0, or -1 for the timed
            // placeholder.
            if (item.isTimed()) {
                arrayList.add(item);
            } else {
                LicenseData licenseData = null;
                // The first active license whose feature matches the item's source is used once and
                // sets status 2.
                Iterator it = arrayList2.iterator();
                while (true) {
                    if (it.hasNext()) {
                        LicenseData licenseData2 = (LicenseData) it.next();
                        if (!item.source.matchesName(licenseData2.feature)) {
                            continue;
                        } else {
                            it.remove();
                            licenseData = licenseData2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (licenseData != null) {
                    item.position = 2;
                    item.license = licenseData;
                }
                // Pending licenses are checked after active ones, so a pending match wins with
                // status 1 and its license.
                Iterator it2 = arrayList3.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        licenseData = (LicenseData) it2.next();
                        if (!item.source.matchesName(licenseData.feature)) {
                            continue;
                        } else {
                            it2.remove();
                            break;
                        }
                    } else {
                        // licenseData is reset because it still holds the active match. Without
                        // the reset, a failed pending search would tag the active license with
                        // status 1.
                        licenseData = null;
                        break;
                    }
                }
                // Example: with active [A], pending [A] and one product for A, the product ends at
                // status 1 with the pending license. The active A was taken out of the copy and is
                // not listed again.
                if (licenseData != null) {
                    item.position = 1;
                    item.license = licenseData;
                }
                arrayList.add(item);
            }
        }
        // Licenses no product matched are appended as their own items, active ones with 2 and
        // pending ones with 1.
        Iterator it3 = arrayList2.iterator();
        while (it3.hasNext()) {
            arrayList.add(ProductItem.fromLicense((LicenseData) it3.next(), 2));
        }
        Iterator it4 = arrayList3.iterator();
        while (it4.hasNext()) {
            arrayList.add(ProductItem.fromLicense((LicenseData) it4.next(), 1));
        }
        Store store = this.store;
        ValueHolder valueObject = this.tabSelection;
        // When the store is missing or unsupported and tab 0 is selected, the selection moves to
        // tab 1 before the panel is built.
        if ((store == null || !store.isSupported()) && ((Integer) valueObject.value).intValue() == 0) {
            valueObject.set(1, this);
        }
        // A new panel is made on each refresh and set as the navigator overlay; optionList keeps
        // it so the next refresh or onDestroy can clear it.
        LicensesPanel<Object> purchaseLayout = new LicensesPanel<>(this.navigator, valueObject);
        purchaseLayout.setItems(arrayList, this, this.statusMessage);
        this.optionList = purchaseLayout;
        this.navigator.setOverlay(purchaseLayout);
    }

    @Override
    public final void restorePurchases() {
        // The store's name is offered only when refreshProducts found it connected. The account
        // entry is always last, so its index is 1 with a store and 0 without.
        ArrayList arrayList = new ArrayList();
        if (this.storeAvailable) {
            arrayList.add(this.store.getName());
        }
        arrayList.add("Mixing Station Account");
        new ChoicePopup(this.navigator, "Select license source", (String[]) arrayList.toArray(new String[0]), new ActionCallbacks(15, this)).removeFromParent();
    }

    /**
     * Without a connected store, items is replaced by two placeholders with status -1 and source
     * "na"; the second one also gets a period. With a connected store, existing items are left in
     * place.
     */
    public final void refreshProducts() {
        Store store = this.store;
        if (store == null || !store.isConnected()) {
            this.storeAvailable = false;
            this.items.clear();
            ProductItem<Object> purchaseItem = new ProductItem<>();
            purchaseItem.displayName = "Open store";
            // The message tells a missing store apart from one that exists but is not connected.
            purchaseItem.message = this.store == null ? "No appstore found" : "Appstore not ready";
            purchaseItem.source = new NumberedSource("na", -1);
            purchaseItem.subtitle = "";
            purchaseItem.position = -1;
            this.items.add(purchaseItem);
            ProductItem<Object> purchaseItem2 = new ProductItem<>();
            purchaseItem2.displayName = "Open store";
            purchaseItem2.message = this.store == null ? "No appstore found" : "Appstore not ready";
            purchaseItem2.source = new NumberedSource("na", -1);
            purchaseItem2.subtitle = "";
            purchaseItem2.position = -1;
            purchaseItem2.period = new ProductItem.ProductItemPeriod();
            this.items.add(purchaseItem2);
        } else {
            this.storeAvailable = true;
        }
        if (this.storeAvailable) {
            this.statusMessage = "Loading products";
            // Each catalog feature resolves to a store product id through a request factory built
            // from a shifted prefix. The set drops duplicate ids before the query, and results go
            // to an ActionFactory bound to this page.
            RequestFactory requestFactory = new RequestFactory(CommonUtil.caesarShift(-8, "uqfqvo_abibqwv_ivlzwql_"));
            ArrayList features = FeatureCatalog.getFeatures();
            HashSet hashSet = new HashSet();
            Iterator it = features.iterator();
            while (it.hasNext()) {
                hashSet.add(((ConsoleSource) it.next()).resolve(requestFactory));
            }
            this.store.queryProducts(hashSet, new ActionFactory(this));
        }
        // Runs in both branches, so the panel shows either the placeholders or the current items
        // with the loading message right away.
        refreshLicenses();
    }
}
