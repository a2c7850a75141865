package blob.metrics;

import blob.observable.ObservableList;
import blob.dispatch2.Sink;
import blob.e4.Pair2;
import blob.fxpanel.EffectDispatcher;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.osc2.OscMessageBuilder;
import blob.format.SerialHelper;
import blob.show.NoteItem;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.net2.TempFileManager;
import blob.validate.Validator;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

/**
 * The show file's 100 scenes, kept like the cue list.
 */
public final class RoutingList implements MenuModel {
    public final ObservableList<NoteItem> items = new ObservableList<NoteItem>(100);
    public final TempFileManager routingState;
    /**
     * The current (first) and cursor (second) slots of routingState; the scene table binds its
     * selection to the first.
     */
    public final Pair2<Slot<Integer>, Slot<Integer>> sortBinding;
    public final CoreMixerSession controller;

    public RoutingList(CoreMixerSession controller, Sink sink, int io) {
        this.routingState = new TempFileManager();
        this.sortBinding = new Pair2<Slot<Integer>, Slot<Integer>>((Slot) routingState.storage, (Slot) routingState.state);
        this.controller = controller;
        // Each entry's path ends in its index padded by SerialHelper.pad3, and the list position
        // equals that index.
        for (int i = 0; i < 100; i++) {
            items.add(new NoteItem("/-show/showfile/scene/" + SerialHelper.pad3(i),
                    i,
                    controller,
                    sink,
                    io
            ));
        }
    }

    @Override
    public ObservableList<? extends MenuItem> getItemList() {
        return items;
    }

    @Override
    public int getDepth() {
        return items.size();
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
        return "Scene";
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
        return items.get(index);
    }

    @Override
    public MenuItem getItemBefore(int index) {
        return MenuItemList.findNextEnabled(items, index);
    }

    @Override
    public MenuItem getItemAfter(int index) {
        return MenuItemList.findPrevEnabled(items, index);
    }

    @Override
    public StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public Slot<Integer> current() {
        return (Slot) routingState.storage;
    }

    @Override
    public Slot<Integer> cursorPosition() {
        return (ValueHolder) routingState.state;
    }

    /**
     * Loads the scene: sends /-action/goscene with the index, then moves both the current and
     * cursor slots, with this as the source.
     */
    @Override
    public void scrollToIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        packet.data = OscMessageBuilder.encodeInt(index, "/-action/goscene");
        controller.scheduler.dispatch(packet, "sndOsc");
        final TempFileManager state = this.routingState;
        ((Slot) state.storage).set(index, this);
        ((ValueHolder) state.state).set(index, this);
    }

    /**
     * Sends a scene delete request for the index over OSC; the local list is not touched here.
     */
    @Override
    public void selectIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        packet.data = OscMessageBuilder.encodeIntAndTwoStrings(index, "/delete", "scene");
        controller.scheduler.dispatch(packet, "sndOsc");
    }

    /**
     * Saves the console's state as the scene: /save with "scene", the index, the new name and
     * empty notes, in that order.
     */
    @Override
    public void setItemName(int index, String itemName) {
        final ByteActionDto packet = new ByteActionDto();
        OscMessageBuilder w = new OscMessageBuilder();
        w.reset(4, "/save");
        w.addString("scene");
        w.addInt(index);
        w.addString(itemName);
        w.addString("");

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
