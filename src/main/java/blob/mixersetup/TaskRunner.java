/*
 * Runs one of three jobs, chosen by kind, on three untyped arguments that each branch casts to its
 * own types. A mismatch between the constructor's arguments and the kind therefore surfaces as
 * ClassCastException inside run. Kind 0 builds the stereo panel's strips. Kind 1 activates a
 * license, always closes the popup and reports success or failure in a dialog. Any other kind
 * fills up to four chain panel slots from send outputs and then shows the panel. Lombok's
 * SneakyThrows lets checked exceptions escape run without being declared.
 */
package blob.mixersetup;

import blob.remote2.TaggedCallback;
import blob.license2.LicenseActivationClient;
import blob.strip5.SelectionHandler;
import blob.store2.AbstractMixerStore;
import blob.editor.mixer.ChainPanel;
import blob.webclient.HttpStatusException;
import blob.license3.LicenseListPage;
import blob.licensing.LicenseException;
import blob.licensing.LicenseManager;
import blob.mixsession.MixerBase;
import blob.license4.LicenseData;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.license.LicenseActivator;
import blob.license.ProductItem;
import blob.mixer29.MixerScreen.ChannelPanel;
import blob.mixer15.SendOutput;
import blob.slider.view.KnobWidget;
import blob.slider.view.ParamSlider;
import blob.binding7.Slot;
import blob.handlers.ParamFactory;
import blob.verify.VerificationException;
import blob.channelview.Indicator;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import lombok.SneakyThrows;

// Runs one of several deferred tasks; kind selects which one and how the three arguments are read.
public final class TaskRunner implements Runnable {
    /**
     * 0 and 1 select their own branches; every other value falls into the send-output branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * Kind comes last in the argument list, after owner, payload and extra.
     */
    public TaskRunner(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    @SneakyThrows
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a StereoSetup, a list of route groups and a mixer store, in that
                // order.
                StereoSetupStep.StereoSetup stereoSetup = (StereoSetupStep.StereoSetup) this.owner;
                ArrayList arrayList = (ArrayList) this.payload;
                AbstractMixerStore consoleModel = (AbstractMixerStore) this.extra;
                ChannelPanel buildStrips = stereoSetup.stereoParam;
                buildStrips.buildStrips(arrayList, consoleModel);
                return;
            case 1:
                LicenseListPage licenseListPage = (LicenseListPage) this.owner;
                ProductItem productItem = (ProductItem) this.payload;
                SearchPopupMenu searchPopupMenu = (SearchPopupMenu) this.extra;
                LicenseManager licenseManager = licenseListPage.licenseManager;
                // A new activation client is built on each run from the manager's device info.
                LicenseActivationClient licenseActivationClient = new LicenseActivationClient(licenseManager.deviceInfo);
                LicenseData licenseData = productItem.license;
                try {
                    try {
                        // Lets the checked exceptions below be caught; the activation call does not declare them.
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        if (false) {
                            throw (VerificationException) null;
                        }
                        // The client's activation result goes straight into the manager. The
                        // success dialog is reached only if neither call throws.
                        licenseManager.activate(licenseActivationClient.activate(licenseData));
                    } catch (InterruptedException e) {
                        // An interrupt ends the task with no dialog; the finally block still
                        // dismisses the popup.
                        return;
                    } catch (HttpStatusException | LicenseException e) {
                        // HTTP status and license errors are reported through LicenseActivator,
                        // using the product's display name.
                        LicenseActivator.showActivationFailed(licenseListPage.navigator, productItem.displayName, licenseListPage.mixService, e);
                        return;
                    } catch (VerificationException | IOException | CertificateException e) {
                        // The remaining verification, I/O and certificate errors show a generic
                        // error titled with the license feature and carrying the exception
                        // message.
                        MessageDialog.showError(licenseListPage.navigator, "Activation failed " + licenseData.feature, e.getMessage()).removeFromParent();
                        return;
                    }
                } finally {
                    // This runs on every path, including interrupt and success, so the popup is
                    // gone before any dialog appears.
                    searchPopupMenu.dismiss();
                }
                // The message is built from "License ", the feature and " activated"; for feature
                // "Pro" that would read "License Pro activated".
                MessageDialog messageDialog = new MessageDialog(licenseListPage.navigator, ParamFactory.concat(new StringBuilder("License "), licenseData.feature, " activated"));
                messageDialog.setOkButton("Ok", null);
                messageDialog.titleLabel.setText("Success");
                // The dialog's enable listener is a TaggedCallback with code 8 that holds the
                // license page.
                messageDialog.enableListener = new TaggedCallback(8, licenseListPage);
                messageDialog.removeFromParent();
                return;
            default:
                // The default branch expects a ChainPanel, a SendOutput array and a MixerBase.
                ChainPanel chainPanel = (ChainPanel) this.owner;
                SendOutput[] sendOutputs = (SendOutput[]) this.payload;
                MixerBase mixerBase = (MixerBase) this.extra;
                // At most four slots are used. Six outputs fill 4 slots; two outputs fill 2.
                int min = Math.min(4, sendOutputs.length);
                // The slot cache returns the views to use for min slots; each one is read by index
                // below.
                ArrayList slotViews = chainPanel.slotCache.hideExtra(min);
                for (int i = 0; i < min; i++) {
                    ChainPanel.SlotView slotView = (ChainPanel.SlotView) slotViews.get(i);
                    SendOutput sendOutput = sendOutputs[i];
                    Indicator indicator = slotView.label;
                    ParamSlider paramSlider = slotView.meter;
                    int channelIndex = sendOutput.index;
                    // A negative index means the output has no channel, so color binding is
                    // skipped for that slot.
                    if (channelIndex >= 0) {
                        Slot<Integer> slot = mixerBase.channels[channelIndex].settings.color;
                        // A missing color slot clears the slider with null. Otherwise a
                        // SelectionHandler is stored in the slider's timer field and bound.
                        if (slot == null) {
                            paramSlider.onValueChanged(null);
                        } else {
                            (paramSlider.timer = new SelectionHandler(slot, paramSlider)).bind();
                        }
                    }
                    // The send level is bound whether or not a channel exists.
                    paramSlider.delegate.bindModel(sendOutput.level);
                    String routeName = sendOutput.getRouteName();
                    indicator.lamp.setText(routeName);
                    Slot<Boolean> enabledSlot = sendOutput.enabled;
                    // Without an enabled slot, the indicator is set to true instead of following a
                    // source.
                    if (enabledSlot == null) {
                        indicator.onValueChanged(Boolean.TRUE, null);
                    } else {
                        indicator.bindSource(enabledSlot);
                    }
                }
                // The layout is refreshed only once the panel has a width.
                if (chainPanel.boundsWidth > 0.0f) {
                    chainPanel.updateLayout();
                }
                // The panel is made visible only after every slot has been filled.
                chainPanel.visible = true;
                return;
        }
    }
}
