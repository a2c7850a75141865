/*
 * Abstract sync controller that holds the relay client and the mixer currently driven, and applies
 * incoming scene and library records to that mixer's stores. setSource must run before the other
 * methods, because it sets currentSource and the SceneBank read by applyMessage and by
 * ConsoleConnection. Subclasses supply the handlers for meter, blob, settings, raw and mode
 * packets.
 */
package blob.console3;

import blob.menu2.SimpleMenuItem;
import blob.mixsession.MixerBase;
import blob.packets.BlobPacket;
import blob.preset6.CountedChunk;
import blob.presets7.PresetCollection;
import blob.presets7.PresetManager;
import blob.presets7.SceneBank;
import blob.relay.RelayClient;
import blob.scene3.LibraryRecord;
import blob.scene3.PayloadRecord;
import blob.scene3.SceneInfo;
import blob.scene3.SettingsRecord;
import blob.sync2.SyncController;

import java.util.ArrayList;

public abstract class ConnectionHandler<C extends MixerBase<?>> extends SyncController {
    public final RelayClient client;
    public SceneBank mixerState;
    public C currentSource;

    public ConnectionHandler(RelayClient relayClient) {
        super(15000);

        client = relayClient;
    }

    public void setSource(C state) {
        currentSource = state;

        // The mixer's sends are cast to SceneBank, so a sends object of any other type throws
        // ClassCastException here.
        mixerState = (SceneBank) state.sends;
    }

    @Override
    public final void wakeWaiters() {
    }

    public final <T extends PresetCollection> void addItems(LibraryRecord message, boolean global, Class<T> token) {
        PresetCollection manager = currentSource.dataStore.get(token);

        // Ids start at the store's next free id and rise by one only for enabled items. With a
        // first id of 5 and items enabled, disabled, enabled, the new presets get ids 5 and 6.
        int sceneIndex = manager.nextAvailableId(global);
        ArrayList<LibraryRecord.Item> items = message.items;

        for (LibraryRecord.Item item : items) {
            if (!item.enabled) {
                continue;
            }

            PresetManager.Preset group = new PresetManager.Preset(sceneIndex, global, item.kind, item.flags, item.title);
            manager.addItem(group);

            sceneIndex++;
        }
    }

    public final void applyMessage(SceneInfo message) {
        SceneBank state = mixerState;

        if (state == null) {
            return;
        }

        int index = message.sceneCount;

        // The scene is addressed by the record's sceneCount, and a value below zero or past the
        // end of the list is dropped without effect.
        if ((index < 0) || (index >= state.scenes.size())) {
            return;
        }

        SimpleMenuItem item = mixerState.scenes.get(index);
        String title = message.sceneTitle;
        item.nameValue.set(title, null);
    }

    public abstract void onMeterPacket(CountedChunk payload);

    public abstract void onBlobPacket(BlobPacket payload);

    public abstract void onSettingsPacket(SettingsRecord payload);

    public abstract void onRawData(byte[] data);

    public abstract void onModePacket(PayloadRecord payload);
}
