/*
 * Multi-purpose callback that carries a kind code, a target and an argument, so one class can
 * serve as several listener types. The `kind` field chooses the branch only in `onIntChanged`;
 * every other listener method ignores it and casts `target` and `argument` to fixed types. A
 * caller must therefore pair the kind and the objects it passes with the interface through which
 * the callback will be invoked, or the casts throw `ClassCastException`. `MainMenuScreen` uses
 * kind 0 for the trial-mode button of its license dialog.
 */
package blob.mainmenu;

import blob.binding.Effect;
import blob.channellink2.ChannelLinksPage;
import blob.jv.ConnectScreen;
import blob.connection.MixerSelectPage;
import blob.fxracks.EffectRackPage;
import blob.filter3.NodeIndexer.IndexVisitor;
import blob.form.FormGroup;
import blob.ganging.ChannelGang;
import blob.d5.Holder;
import blob.listing.Item;
import blob.layer3.LayerHost;
import blob.library.LibraryItem;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemValueListener;
import blob.meters.MeterBridgePanel;
import blob.midi3.MidiDevicesPage;
import blob.model.Node2;
import blob.settings7.Option;
import blob.uihints.AndroidMeterView;
import blob.uihints.RefreshListener;
import blob.popup.SearchPopupMenu;
import blob.presets5.PresetActionHandler;
import blob.session6.ReconnectDialog;
import blob.notify.MixService;
import blob.session.TrialTimer;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.dranevik.mixingstation.core.ganging.ChannelGanging;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Fields are final and set once in the constructor, so one instance always performs the same
 * action with the same objects.
 */
public final class ActionCallback implements IntListener, ItemValueListener, RefreshListener, IntValueListener, IndexVisitor {
    public final Object argument;
    public final Object target;
    public final int kind;

    public ActionCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onItemValue(int index, Object child) {
        MeterBridgePanel panel = (MeterBridgePanel) this.target;
        LayerHost layerHost = (LayerHost) this.argument;
        layerHost.getIndexBinding().set(index, panel);
    }

    @Override
    public void onIntChanged(int position) {
        // Kinds 0, 4, 5, 7, 8 and 9 have their own branches; every other kind, including 1, 2, 3
        // and 6, falls to the default branch and casts `target` to `FormGroup`.
        switch (this.kind) {
            case 0:
                MainMenuScreen menu = (MainMenuScreen) this.target;
                MixerConnectionSettings settings = (MixerConnectionSettings) this.argument;
                MixService services = menu.mixService;
                services.getClass();
                // Trial mode: start the timer that disconnects after the trial period
                (services.trialTimer = new TrialTimer(services)).start();
                // The timer is started before navigating, so the trial period already runs while
                // the connect screen opens.
                menu.controller.navigate(new ConnectScreen(menu.meterView, settings));
                return;
            case 4:
                ((PresetActionHandler) this.target).applyPreset((LibraryItem) this.argument);
                return;
            case 5:
                MidiDevicesPage.DeviceEditor editor = (MidiDevicesPage.DeviceEditor) this.target;
                // Copies the holder's code into the editor's protocol value, passing the editor as
                // the source of the change.
                editor.protocolValue.transfer(((Holder) this.argument).code, editor, editor.protocolValue);
                return;
            case 7:
                ReconnectDialog receiver = (ReconnectDialog) this.target;
                ((blob.handlers2.PresetActionHandler) this.argument).onIntChanged(position);
                receiver.setSearchText("Canceling... please wait");
                receiver.cancelButton.parentListener = null;
                return;
            case 8:
                EffectRackPage effectRackPage = (EffectRackPage) this.target;
                Effect effect = (Effect) this.argument;
                effectRackPage.fxOps.bindSlot(effect, position);
                return;
            case 9:
                ChannelLinksPage channelLinksPage = (ChannelLinksPage) this.target;
                Item item = (Item) this.argument;
                ChannelGanging channelGanging = channelLinksPage.channelGanging;
                ChannelGang channel = (ChannelGang) item.value;
                channelGanging.getClass();
                // The gang's links are released before it is removed from the list.
                channel.releaseLinks();
                ArrayList arrayList = channelGanging.gangs;
                arrayList.remove(channel);
                // Removing the last gang switches the ganging's active state to false; for
                // example, removing one gang from a list of one leaves it empty and turns ganging
                // off.
                if (arrayList.isEmpty()) {
                    ValueHolder valueHolder = channelGanging.activeState;
                    valueHolder.transfer(Boolean.FALSE, channelGanging, valueHolder);
                }
                // The table is refreshed in every case, whether or not gangs remain.
                channelLinksPage.linkTable.refresh(channelLinksPage.channelGanging);
                return;
            default:
                FormGroup formGroup = (FormGroup) this.target;
                ((Option) this.argument).binding.set(Boolean.TRUE, formGroup);
                return;
        }
    }

    @Override
    public void refresh() {
        SearchPopupMenu searchPopupMenu = (SearchPopupMenu) this.target;
        RefreshListener refreshListener = (RefreshListener) this.argument;
        // The popup is dismissed before the wrapped listener refreshes.
        searchPopupMenu.dismiss();
        refreshListener.refresh();
    }

    @Override
    public void visit(Node2 node2, int i) {
        ((HashMap) this.target).put(node2.getPath().replace((String) this.argument, ""), node2.getValueBinding());
    }

    @Override
    public void onIntValue(int position) {
        ((MixerSelectPage.MixerCard) this.target).select(6, (MixerConnectionSettings) this.argument);
    }
}
