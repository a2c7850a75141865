/*
 * Menu model for 500 rack scenes that binds scene names and the selected scene index to a session
 * registry. The constructor fills the list with 500 items, stores it as sticky, and routes holders
 * keyed by DeviceInfo.describe codes. When the registry is not a TunnelRegistry, it also sets up a
 * name receiver, a scene sender and an index listener whose changes return through onValueChanged.
 * onValueChanged and resetScenes write two-byte big-endian scene numbers to sceneSender, while
 * scrollToIndex writes to sceneSend. Most other menu operations are empty or return fixed values.
 */
package blob.preset5;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.bytes.ReadWriteBuffer;
import blob.cue.SceneDevice;
import blob.cue.SceneResettable;
import blob.deviceinfo.DeviceInfo;
import blob.dispatch2.Registry;
import blob.dlive2.DLiveModel;
import blob.fxpanel.EffectDispatcher;
import blob.menu2.ItemFactory;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.observable.ObservableList;
import blob.session11.DspSession;
import blob.storage.StorageProvider;
import blob.tunnel.TunnelRegistry;
import blob.validate.Validator;
import blob.pref.ValueHolder;

public final class RackScenes extends MenuItemList implements MenuModel, SceneResettable, Callback {
    public final ObservableList<SimpleMenuItem> scenes;
    /**
     * sceneBinding, sceneSender and indexListener stay null when the registry is a TunnelRegistry.
     * onValueChanged and resetScenes use sceneBinding and sceneSender, so they need the non-tunnel
     * setup.
     */
    public SceneDevice.SceneNameReceiver sceneBinding;
    /**
     * Starts at index 0 and is handed out by cursorPosition.
     */
    public final ValueHolder currentValue;
    public ValueHolder<byte[]> sceneSender;
    public final ValueHolder<byte[]> sceneSend;
    public Slot<Integer> indexListener;
    public final Slot<Integer> indexInput;

    public RackScenes(DLiveModel model, DspSession session) {
        Integer index = 0;
        currentValue = new ValueHolder<>(index);
        scenes = new ObservableList<>("scenes", new ItemFactory((byte) 0, 7));
        // Item i carries scene number i and starts with a null name.
        for (int i = 0; i < 500; i++) {
            scenes.add(new SimpleMenuItem(i, ValueHolder.createString(null)));
        }
        Registry registry = session.registry;
        registry.storeSticky(scenes);
        DeviceInfo info = (DeviceInfo)model.newMatrixNode();

        if (!(registry instanceof TunnelRegistry)) {
            sceneBinding = new SceneDevice.SceneNameReceiver(info.describe(2), scenes);
            registry.route(1, sceneBinding);
            String senderKey = info.describe(260);
            sceneSender = new ValueHolder<>(registry, senderKey, null, null);
            // Registering this as the listener makes incoming index changes reach onValueChanged.
            indexListener = session.dataSource.intParam(0, info.describe(4108));
            indexListener.addListener(this);
            registry.route(2, indexListener);
        }

        // sceneSend and indexInput are created whatever the registry type.
        String sendKey = info.describe(4096);
        sceneSend = new ValueHolder<>(registry, sendKey, null, null);
        registry.route(1, sceneSend);
        indexInput = session.dataSource.intParam(0, info.describe(4107));
        registry.route(2, indexInput);
    }

    @Override
    public final StorageProvider getDisplayInfo() {
        return null;
    }

    @Override // blob.binding7.Callback
    public final void onValueChanged(Object index, Object selectedItem) {
        Integer newIndex = (Integer) index;
        // Only scene numbers 0 to 499 are sent; others are ignored. Example: index 42 is written
        // as the bytes {0, 42}.
        if (newIndex >= 0 && newIndex < 500) {
            int intIndex = newIndex;
            // The name receiver records the new index before the number is sent.
            sceneBinding.sceneIndex = intIndex;
            byte[] data = new byte[2];
            ReadWriteBuffer.BigEndian.writeShortAt(data, 0, intIndex);
            final ValueHolder<byte[]> sender = this.sceneSender;
            sender.transfer(data, this, sender);
        }
    }

    /**
     * Returns this for any flags; the cast to T is unchecked.
     */
    @Override
    public final <T extends MenuModel> T findItem(int flags) {
        return (T) this;
    }

    @Override
    public final MenuItem getItemBefore(int i) {
        return MenuItemList.findNextEnabled(scenes, i);
    }

    @Override
    public final MenuItem getItemAfter(int i) {
        return MenuItemList.findPrevEnabled(scenes, i);
    }

    @Override
    public final ObservableList<? extends MenuItem> getItemList() {
        return scenes;
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final void resetScenes() {
        // Resets the receiver's index to 0, then sends every scene number from 0 to 499 in order,
        // making 500 transfers.
        sceneBinding.sceneIndex = 0;
        for (int i = 0; i < 500; i++) {
            // A new array is made for each scene number.
            byte[] data = new byte[2];
            ReadWriteBuffer.BigEndian.writeShortAt(data, 0, i);
            ValueHolder<byte[]> sender = this.sceneSender;
            sender.transfer(data, this, sender);
        }
    }

    @Override
    public final Slot<Integer> current() {
        return indexInput;
    }

    @Override
    public final MenuItem getItem(int index) {
        return scenes.get(index);
    }

    @Override
    public final String getTypeName() {
        return "Rack Scene";
    }

    @Override
    public final void selectIndex(int index) {
    }

    /**
     * There is no range check here, unlike onValueChanged, and the number goes to sceneSend rather
     * than sceneSender.
     */
    @Override
    public final void scrollToIndex(int index) {
        // Scene selection
        byte[] data = new byte[2];
        ReadWriteBuffer.BigEndian.writeShortAt(data, 0, index);
        final ValueHolder<byte[]> send = this.sceneSend;
        send.set(data, this);
    }

    @Override
    public final void removeItem(MenuItem item) {
    }

    @Override
    public final void insertItem(MenuItem item, int index) {
    }

    @Override
    public final Slot<Integer> cursorPosition() {
        return currentValue;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isRoot() {
        return true;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int getCount() {
        return 16;
    }

    @Override
    public final Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final void setItemName(int index, String name) {
    }

    /**
     * The depth is the scene list size, which is 500 after construction.
     */
    @Override
    public final int getDepth() {
        return scenes.size();
    }

    @Override
    public final void renameItem(MenuItem item, String name) {
    }
}
