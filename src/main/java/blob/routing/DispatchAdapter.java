package blob.routing;

import blob.batchedit.BatchEditWindow;
import blob.binding7.Slot;
import blob.config.Listener;
import blob.effects.quad.EffectBase;
import blob.gesture.ActorGroup;
import blob.listeners.IntListener;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.AssignmentModule;
import blob.mixer29.DeferredTask;
import blob.mixer29.MixerScreen;
import blob.routing13.SourceBuilder;
import blob.routing9.FullRouting;
import blob.rows.ActionGroupPage;
import blob.scenes.OfflineScenesScreen;
import blob.session6.SessionController;
import blob.slider.listener.NameFilter;
import blob.store.PurchaseListener;
import blob.store.Store;
import blob.table.SelectableTable;
import blob.table.TableRow;
import blob.xa0.EventPoster;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

/**
 * Callback whose kind selects what it does with its target:
 * 0 numbers the FX send sources after the mix buses of the target model,
 * 1 marks the chosen row of the offline scene list,
 * 4 hands a chosen action of an action group to the page's presenter with the page's item,
 * 5 records that the user accepted the EULA,
 * 7 numbers sources from the target counter,
 * 9 scrolls a batch edit window to the first row of the chosen bus,
 * 10 runs the connect-anyway task of a mixer whose firmware is too new,
 * 11 writes the user routing inputs of a node reply,
 * 12 selects the table row whose item is the target,
 * 14 sends the edited stereo configuration of the mixer config screen to the mixer,
 * 15 disconnects from the mixer,
 * 16 is the binder of a freshly started native service; the launcher has handed its session over
 *    before it is called, so it adds nothing,
 * 17 hands a "dsp" key from the network to a mixer message handler,
 * 19 takes the account email of the licence linker and goes on with the purchase or restore of a
 *    purchase listener,
 * 20 reports a failed purchase acknowledgement,
 * 21 dispatches action 21 back to an assignment module.
 */
public final class DispatchAdapter implements IntListener, Listener, ItemFilter, AcknowledgePurchaseResponseListener, SourceBuilder.IndexMapper, blob.bind.ServiceAppBinder, blob.util2.Action.BiConsumer, NameFilter {
    public final int kind;
    public final Object target;

    public DispatchAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onIntChanged(int value) {
        switch (this.kind) {
            case 1: {
                // The offline scene list binds no selection model, so the row the user chose (the
                // scene the screen offers to load) is marked here and every other row cleared.
                SelectableTable<?> list = ((OfflineScenesScreen.OfflineScenesView) this.target).sceneList;
                list.selectedRow = value;
                for (int i = 0; i < list.rows.size(); i++) {
                    TableRow<?, ?> row = list.rows.get(i);
                    row.pressed = i == value;
                    row.updateStyle();
                }
                return;
            }
            case 4: {
                ActionGroupPage page = (ActionGroupPage) this.target;
                page.presenter.accept(value, page.value);
                return;
            }
            case 5: {
                GlobalSettings settings = ((MainMenuScreen) this.target).mixService.globalSettings;
                settings.eulaAccepted = true;
                try {
                    settings.saveSettingsFile();
                } catch (IOException e) {
                    EventPoster.post(0, "Could not save settings: " + e.getMessage());
                }
                return;
            }
            case 9: {
                BatchEditWindow.BatchEditContent content = (BatchEditWindow.BatchEditContent) this.target;
                // The toolbar holds the rows of every bus in order, so the bus's first row comes
                // after the rows of all buses before it.
                int row = 0;
                for (int i = 0; i < value && i < content.groups.size(); i++) {
                    row += ((ActorGroup<?>) content.groups.get(i)).children.size();
                }
                content.toolbar.scrollToChild(row);
                return;
            }
            case 10: {
                ((Runnable) this.target).run();
                return;
            }
            case 14: {
                ((MixerScreen.MixerConfig) this.target).stereoParam.pushValue(this.target);
                return;
            }
            case 15: {
                ((SessionController) this.target).host.config.mixerConnection.disconnect();
                return;
            }
            case 21: {
                ((AssignmentModule) this.target).onAction(21, null);
                return;
            }
        }
    }

    @Override
    public final int map(SourceBuilder.SourceContext context) {
        if (this.kind == 7) {
            return ((AtomicInteger) this.target).getAndIncrement();
        }
        return context.index + ((EffectBase) this.target).mixBus.count;
    }

    public final void onClick(int value) {
        onIntChanged(value);
    }

    public final void onSelected(int value) {
        onIntChanged(value);
    }

    /**
     * Kind 11: field n of the reply is user routing input n, as a source number.
     */
    @Override
    public final void onIndexedValue(int index, String value) {
        Slot<Integer>[] inputs = ((FullRouting) this.target).aes50ABlocks;
        if (index < 1 || index > inputs.length) {
            return;
        }
        try {
            inputs[index - 1].set(Integer.parseInt(value.trim()), null);
        } catch (NumberFormatException e) {
            // A field that is no number leaves the input as it is.
        }
    }

    /**
     * Kind 12: the row whose item holds the target is the selected one.
     */
    @Override
    public final boolean accepts(int position, Object candidate) {
        return ((Item) candidate).value == this.target;
    }

    /**
     * Kind 20: the store's callback hears of the acknowledgement or of its failure.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() != 0) {
            ((Store.ErrorCallback) this.target).onFailure(new Store.StoreError("Could not acknowledge purchase: " + result.getResponseCode()));
        } else {
            ((Store.ErrorCallback) this.target).onAcknowledged();
        }
    }

    /**
     * Kind 16: MsAndroidLauncher.onServiceConnected has already handed the session to the service.
     */
    @Override
    public final void bindApp(blob.notify.BaseService service) {
    }

    /**
     * Kind 17: the key goes to the handler as an empty value under that key, as ConsoleSyncStore
     * handles its "dsp" keys.
     */
    @Override
    public final void accept(Object first, Object second) {
        String key = ((org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto) first).key;
        ((blob.session8.MixerMessageHandler) this.target).handle(new blob.pref.EmptyValue<>(key));
    }

    /**
     * Kind 19: the email is kept for the validation of the purchases; state 3 (restore) asks the
     * store for its purchases, any other state runs the pending purchase (DeferredTask).
     */
    @Override
    public final boolean accepts(String email) {
        PurchaseListener listener = (PurchaseListener) this.target;
        listener.email = email;
        if (listener.state == 3) {
            // The products page offers the store's restore only while a store is there.
            if (listener.store != null) listener.store.restorePurchases();
        } else {
            new DeferredTask(listener, listener.context.renderer.getLoader(), email, 2).run();
        }
        return true;
    }
}
