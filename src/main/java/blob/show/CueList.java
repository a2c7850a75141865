/*
 * Holds the show's 500 cue entries as RoutingItems, each addressed under /-show/showfile/cue/ plus
 * its index formatted by SerialHelper.pad3, and presents them as a menu model. Actions go to the
 * console through the session scheduler under the sndOsc tag. scrollToIndex sends a go-cue action
 * and then sets the current and cursor slots kept in the TempFileManager. selectIndex and
 * setItemName send delete and add actions for cue entries. ShowController reads and moves the same
 * current and cursor slots when the show's current position changes.
 */
package blob.show;

import blob.observable.ObservableList;
import blob.dispatch2.Sink;
import blob.fxpanel.EffectDispatcher;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.osc2.OscMessageBuilder;
import blob.format.SerialHelper;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.net2.TempFileManager;
import blob.validate.Validator;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

/**
 * Список из 500 cue шоу-файла
 */
public final class CueList implements MenuModel {
    /**
     * Created with capacity 500 and filled with exactly 500 items, so a list position equals that
     * item's index.
     */
    public final ObservableList<RoutingItem> cues = new ObservableList<RoutingItem>(500);
    public final TempFileManager state;
    public final CoreMixerSession controller;

    public CueList(CoreMixerSession controller, Sink sink, int io) {
        this.state = new TempFileManager();
        this.controller = controller;
        for (int i = 0; i < 500; i++) {
            // Each cue gets its own base address and its list position as index, so cue i is item
            // i.
            cues.add(new RoutingItem("/-show/showfile/cue/" + SerialHelper.pad3(i),
                    i,
                    controller,
                    sink,
                    io
            ));
        }
    }

    @Override
    public ObservableList<? extends MenuItem> getItemList() {
        return cues;
    }

    @Override
    public int getDepth() {
        return cues.size();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String getTypeName() {
        return "Cue";
    }

    @Override
    public int getCount() {
        return 16;
    }

    @Override
    public String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public MenuItem getItem(int index) {
        return cues.get(index);
    }

    @Override
    public MenuItem getItemBefore(int index) {
        return MenuItemList.findNextEnabled(cues, index);
    }

    @Override
    public MenuItem getItemAfter(int index) {
        return MenuItemList.findPrevEnabled(cues, index);
    }

    @Override
    public StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public Slot<Integer> current() {
        // The storage slot of the TempFileManager holds the current cue; ShowController writes it
        // as well.
        return (Slot) state.storage;
    }

    @Override
    public Slot<Integer> cursorPosition() {
        // The state holder is the cursor; ShowController reads its value and moves it with
        // transfer.
        return (ValueHolder) state.state;
    }

    @Override
    public void scrollToIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        // The cue index is the single integer argument of the go-cue message.
        packet.data = OscMessageBuilder.encodeInt(index, "/-action/gocue");
        // The action is dispatched before the local current and cursor slots are set.
        controller.scheduler.dispatch(packet, "sndOsc");
        final TempFileManager state = this.state;
        ((Slot) state.storage).set(index, this);
        ((ValueHolder) state.state).set(index, this);
    }

    @Override
    public void selectIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        packet.data = OscMessageBuilder.encodeIntAndTwoStrings(index, "/delete", "cue");
        controller.scheduler.dispatch(packet, "sndOsc");
    }

    @Override
    public void setItemName(int index, String itemName) {
        final ByteActionDto packet = new ByteActionDto();OscMessageBuilder w = new OscMessageBuilder();
        // The builder is reset for a three-argument /add message, and the arguments follow in that
        // order: the type string, the index, then the new name.
        w.reset(3, "/add");
        w.addString("cue");
        w.addInt(index);
        w.addString(itemName);

        packet.data = w.build();
        controller.scheduler.dispatch(packet, "sndOsc");
    }

    @Override
    public void removeItem(MenuItem item) {
    }

    @Override
    public void renameItem(MenuItem item, String newTitle) {
    }

    @Override
    public void insertItem(MenuItem copy, int index) {
    }
}
