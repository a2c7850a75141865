package blob.metrics;

import blob.observable.ObservableList;
import blob.dispatch2.Sink;
import blob.fxpanel.EffectDispatcher;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.osc2.OscMessageBuilder;
import blob.format.SerialHelper;
import blob.show.ChannelRouteItem;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.net2.TempFileManager;
import blob.validate.Validator;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

/**
 * The show file's 100 snippets, kept like the cue list.
 */
public final class OutputList implements MenuModel {
    public final ObservableList<ChannelRouteItem> items = new ObservableList<ChannelRouteItem>(100);
    public final TempFileManager outputState;
    public final CoreMixerSession controller;

    public OutputList(CoreMixerSession controller, Sink sink, int io) {
        this.outputState = new TempFileManager();
        this.controller = controller;
        // Each entry's path ends in its index padded by SerialHelper.pad3, and the list position
        // equals that index.
        for (int i = 0; i < 100; i++) {
            items.add(new ChannelRouteItem("/-show/showfile/snippet/" + SerialHelper.pad3(i),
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
        return "Snippet";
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
        return (Slot) outputState.storage;
    }

    @Override
    public Slot<Integer> cursorPosition() {
        return (ValueHolder) outputState.state;
    }

    /**
     * Recalls the snippet: sends /-action/gosnippet with the index, then moves both the current and
     * cursor slots, with this as the source.
     */
    @Override
    public void scrollToIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        packet.data = OscMessageBuilder.encodeInt(index, "/-action/gosnippet");
        controller.scheduler.dispatch(packet, "sndOsc");
        final TempFileManager state = this.outputState;
        ((Slot) state.storage).set(index, this);
        ((ValueHolder) state.state).set(index, this);
    }

    /**
     * Sends a snippet delete request for the index over OSC; the local list is not touched here.
     */
    @Override
    public void selectIndex(int index) {
        final ByteActionDto packet = new ByteActionDto();
        packet.data = OscMessageBuilder.encodeIntAndTwoStrings(index, "/delete", "snippet");
        controller.scheduler.dispatch(packet, "sndOsc");
    }

    /**
     * Saves the console's state as the snippet: /save with "snippet", the index, the new name and
     * an empty string, in that order, as SaveSnippetCallback sends.
     */
    @Override
    public void setItemName(int index, String itemName) {
        final ByteActionDto packet = new ByteActionDto();
        OscMessageBuilder w = new OscMessageBuilder();
        w.reset(4, "/save");
        w.addString("snippet");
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
