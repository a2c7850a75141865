/*
 * Abstract license overview page: subclasses supply refreshLicenses and restorePurchases, and this
 * class turns list callbacks on a ProductItem into actions. accept picks the action from a code:
 * activate, show details, confirm removal, or remove a license. The options menu offers restore
 * and a device info dialog. onShow creates licenseManager and subscribes to event 3, whose handler
 * queues work on the main thread, so onShow must run before any path that reads licenseManager.
 * The selected tab is kept across recreation by saveState and restoreState under the key tabId.
 */
package blob.license3;

import blob.actions.ActionHandler;
import blob.listing.IndexedCallback;
import blob.channel11.EqDefaults;
import blob.common2.CommonUtil;
import blob.licensesources.ConsoleSource;
import blob.failure.NamedItem;
import blob.devson.DevsonObject;
import blob.events.EventBus;
import blob.fxpanel.ObjectFactory;
import blob.launcher.DeviceIdentity;
import blob.layer.Log2;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.license.ProductItem;
import blob.license4.LicenseData;
import blob.licenses.LicensesPanel;
import blob.licensing.FeatureCatalog;
import blob.licensing.LicenseManager;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.f0.Dimens;
import blob.mixers.Mixer;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.config.Config2;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.handlers2.PresetActionHandler;
import blob.mixersetup.TaskRunner;
import blob.scenes.EventCallback;
import blob.screen.ActivityNavigator;
import blob.text.Strings;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.pref.ValueHolder;
import blob.strip5.InputView;

import java.util.ArrayList;
import java.util.List;

public abstract class LicenseListPage<T> extends Config2 implements IndexedCallback<ProductItem<T>>, EventBus.Handler2 {

    /**
     * Message dialog that adds a Privacy Policy button and an Eula button as children, each with
     * its own action handler, and places them below the message.
     */
    public static final class LegalDialog extends MessageDialog {

        public final InputView eulaButton;
        public final InputView privacyButton;

        public LegalDialog(ActivityNavigator navigator, String message) {
            super(navigator, message, new TextLabel(navigator, ""));
            this.eulaButton = new InputView(this.context, "Eula", 0);
            this.privacyButton = new InputView(this.context, "Privacy Policy", 0);
            super.addChild(this.privacyButton);
            this.privacyButton.parentListener = new ActionHandler(navigator, 1);
            super.addChild(this.eulaButton);
            this.eulaButton.parentListener = new PresetActionHandler(8, navigator);
        }

        @Override
        public final float computeHeight(float width, float height) {
            // Fixed height of six rows, whatever width and height are offered.
            return Dimens.rowHeight * 6.0f;
        }

        // Message in the center, the legal buttons in a row below it
        @Override
        public final Overlay getContent() {
            BorderLayout gridLayout = new BorderLayout(Dimens.gap);
            ExpandLayout flowLayout = new ExpandLayout(Dimens.gap, 0);
            flowLayout.add(this.privacyButton);
            flowLayout.add(this.eulaButton);
            flowLayout.asLayout();
            // One line of space above the buttons, on top only.
            PaddingLayout padding = new PaddingLayout(flowLayout);
            padding.setPadding(0.0f);
            padding.top2 = Dimens.lineHeight;
            padding.asLayout();
            gridLayout.bottomChild = padding;
            gridLayout.centerChild = this.content2;
            return gridLayout;
        }
    }

    /**
     * Assigned in onShow; accept with code 4 and the About menu item dereference it, so both need
     * onShow to have run first.
     */
    public LicenseManager licenseManager;
    public List<ProductItem<T>> items = new ArrayList<>();
    /**
     * Index of the selected tab, starting at 0 and persisted under tabId.
     */
    public final ValueHolder tabSelection = new ValueHolder<>(0);

    public LicenseListPage(AndroidMeterView meterRepr, int instanceId) {
        super(meterRepr, instanceId);
    }

    public abstract void refreshLicenses();

    public abstract void restorePurchases();

    /**
     * An item without a license only gets an error naming its source. Otherwise a popup with a
     * wait message is prepared and handed, together with this page and the item, to a TaskRunner
     * on the shared executor, so the activation work runs off the calling thread.
     */
    public void activateLicense(ProductItem<T> productDescription) {
        if (productDescription.license == null) {
            MessageDialog.showError(navigator, "Item not found", "Item " + productDescription.source + " not found for activation").removeFromParent();
            return;
        }
        SearchPopupMenu ledDialog = new SearchPopupMenu(navigator);
        ledDialog.showSearch();
        ledDialog.setTitle("Activating licenses...");
        ledDialog.setSearchText("Please wait...");
        ledDialog.setActive(false);
        ledDialog.removeFromParent();
        CommonUtil.environment.getExecutor().submit(new TaskRunner(this, productDescription, ledDialog, 1));
    }

    @Override
    public void accept(int i, ProductItem<T> productDescription) {
        if (i == 1) {
            activateLicense(productDescription);
        } else if (i == 3) {
            ConsoleSource deviceDescription = productDescription.source;
            // Items without a source get no details dialog at all.
            if (deviceDescription != null) {
                ArrayList list = FeatureCatalog.findMatching(deviceDescription);
                String str = "";
                if (productDescription.license != null) {
                    str = "" + Strings.concat(new StringBuilder("Assigned to "), productDescription.license.email, "\n");
                }
                // Items with position 2 get no price or filter lines, and later only a Close
                // button; all others can be purchased. Example: price 5 with period month gives
                // the line Price: 5 for month, while a null period prints the price alone.
                if (productDescription.position != 2) {
                    str = Strings.concat(ObjectFactory.builderOf(str, "Price: "), productDescription.period != null ? ObjectFactory.builderOf(productDescription.price, " for ").append(productDescription.period).toString() : productDescription.price, "\n");
                    // Timed items are described by filter 0, all others by filter 1.
                    if (productDescription.isTimed()) {
                        str = EqDefaults.builderOf(str).append(LicensesPanel.describeFilter(0)).append("\n").toString();
                    } else {
                        str = EqDefaults.builderOf(str).append(LicensesPanel.describeFilter(1)).append("\n").toString();
                    }
                }
                // The unlock text depends on how many catalog entries match the source: one match
                // lists each of its option names after the series label, several matches list each
                // non-hidden entry by series label and name, and no match falls back to the item's
                // own description.
                if (!list.isEmpty()) {
                    if (list.size() == 1) {
                        Mixer mixModel = (Mixer) list.get(0);
                        String concat = str.concat("This license unlocks: \n");
                        for (String optionName : mixModel.getOptionNames()) {
                            concat = ObjectFactory.builderOf(concat, "- ").append(mixModel.getSeries().label).append(" ").append(optionName).append("\n").toString();
                        }
                        str = Log2.join(concat, "\n");
                    } else {
                        String concat2 = str.concat("This license unlocks: \n");
                        for (Object item : list) {
                            Mixer next = (Mixer) item;
                            if (!next.isHidden()) {
                                concat2 = concat2 + "- " + next.getSeries().label + " " + next.getName() + "\n";
                            }
                        }
                        str = Log2.join(concat2, "\n");
                    }
                } else {
                    str = Strings.concat(EqDefaults.builderOf(str), productDescription.description, "\n");
                }
                LegalDialog dialog = new LegalDialog(navigator, str);
                dialog.setTitle("Feature " + productDescription.displayName);
                if (productDescription.position != 2) {
                    dialog.setCancelButton("Close", null);
                    // Purchase fires event callback 6 with this page and the item.
                    dialog.setOkButton("Purchase", new EventCallback(6, this, productDescription));
                } else {
                    dialog.setOkButton("Close", null);
                }
                dialog.removeFromParent();
            }
        } else if (i == 4) {
            LicenseData license = productDescription.license;
            if (license != null) {
                this.licenseManager.removeLicenses(license.uid);
            }
            // The list is refreshed even when the item had no license to remove.
            refreshLicenses();
        } else if (i == 2 && productDescription.license != null) {
            String concat3 = Strings.concat(new StringBuilder("Remove license "), productDescription.displayName, " from this device?");
            // Timed items get an extra line saying removal does not cancel the subscription.
            if (productDescription.isTimed()) {
                concat3 = concat3.concat("\nThis will not cancel the subscription.");
            }
            MessageDialog confirmDialog = new MessageDialog(navigator, concat3);
            confirmDialog.setTitle("Remove license");
            confirmDialog.setOkButton("Yes", new blob.license.ActionDispatcher(3, this, productDescription));
            confirmDialog.setCancelButton("No", null);
            confirmDialog.removeFromParent();
        }
    }

    @Override
    public final boolean allowsSwipe() {
        return false;
    }

    @Override
    public final void handle(int i, Object first, Object second) {
        // Event 3 is the one subscribed to in onShow. Its work runs on the main thread.
        if (i == 3) {
            new BlockingTask(new blob.queue.TaskRunner(2, this)).runOnMainThread();
        }
    }

    @Override
    public boolean onMenuSelected(int i, Widget widget) {
        if (i == 100) {
            restorePurchases();
            return true;
        } else if (i != 2) {
            return false;
        } else {
            DeviceIdentity deviceInfo = (DeviceIdentity) licenseManager.deviceInfo;
            String name = deviceInfo.deviceName();
            // Fallback text kept when hashedAndroidId throws NamedItem, so the dialog still opens.
            String str = "Could not get hwid";
            try {
                str = deviceInfo.hashedAndroidId();
            } catch (NamedItem ignored) {
            }
            MessageDialog dialog = new MessageDialog(navigator);
            dialog.setTitle("About this device");
            dialog.setMessage("Device name: " + name + "\nHwID: " + str);
            dialog.setOkButton("Ok", null);
            dialog.removeFromParent();
            return true;
        }
    }

    @Override
    public void populateMenu(MenuEntry menu) {
        // The ids 100 and 2 must match the codes checked in onMenuSelected.
        menu.addItem("Restore", 100, 0, null);
        menu.addItem("About", 2, 0, null);
    }

    @Override
    public void onShow() {
        navigator.setSubtitle("Licenses");
        navigator.setTitle("Overview");
        // The hosting context must be an AbstractMixerScreen, or this cast throws.
        this.licenseManager = ((AbstractMixerScreen) context).createScreenModel();
        // This subscription is what makes handle receive event 3.
        mixService.eventHub.subscribe(3, this);
    }

    @Override
    public final void restoreState(DevsonObject parser) {
        // Reads the tab index from tabId, the key that saveState writes.
        Integer restoreTabSelection = parser.getInt(0, "tabId");
        tabSelection.set(restoreTabSelection, null);
    }

    @Override
    public final void saveState(DevsonObject svSerializer) {
        svSerializer.putInt((Integer) tabSelection.value, "tabId");
    }
}
