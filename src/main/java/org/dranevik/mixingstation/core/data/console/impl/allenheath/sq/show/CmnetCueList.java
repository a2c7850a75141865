/*
 * Adapts a scene bank to the show-control interface as a fixed list of 300 cue slots, each able to
 * carry a cue number, a sub-number and a link to one scene-bank item. Callers address slots by
 * their absolute index in the full list, while getItemList, getItem, getDepth and the neighbour
 * lookups work on a filtered, sorted view of it. Edits change a slot and then write it back into
 * the list with set. Renaming, selecting and removing are forwarded to the scene bank for the
 * slot's linked item and do nothing for unlinked slots.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show;

import lombok.SneakyThrows;
import blob.counter.BaseCounter;
import blob.presets7.SceneBank;
import blob.presets7.SortComparator;
import blob.binding4.BitFieldBinding;
import blob.console3.ParamLabels;
import blob.devson.DevsonValue;
import blob.devson.Populator;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.observable.SortedList;
import blob.fxpanel.EffectDispatcher;
import blob.format.SerialHelper;
import blob.pref.ValueHolder;
import blob.menu2.ExpandableItem;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.mixsession.MixerBase;
import blob.annotations2.FieldBinding;
import blob.predicate.ItemPredicate;
import blob.storage.StorageProvider;
import blob.validate.Validator;
import blob.binding7.Slot;
import blob.show2.ShowControl;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class CmnetCueList implements ShowControl {
    public final MixerBase<?> context;

    public final SceneBank cueSource;
    /**
     * CueItemFactory with flags 0 and type 7 is the item factory handed to this list; it builds
     * CueItems from DevsonValue nodes.
     */
    public final ObservableList<CueItem> cues = new ObservableList<>("cues", new CueItemFactory((byte) 0, 7));
    /**
     * View over cues filtered by ItemPredicate(1) and ordered by SortComparator(0); its positions
     * are not slot indexes, so index-based methods read cues instead.
     */
    public final SortedList<CueItem> sortedCues;

    public BitFieldBinding currentCue;
    public BitFieldBinding selectedCue;

    /**
     * Label source taken from the mixer's data store; scrollToIndex uses its jack label for a slot
     * as the key it dispatches.
     */
    public final ParamLabels cueService;

    public CmnetCueList(MixerBase<?> mixer, SceneBank scenes) {
        context = mixer;
        cueService = mixer.dataStore.get(ParamLabels.class);

        cueSource = scenes;
        // Slot index equals list position, and the index-based methods read cues directly, so
        // valid slot indexes run from 0 to 299.
        for (int i = 0; i < 300; i++) {
            cues.add(new CueItem(i));
        }

        mixer.scheduler.storeSticky(cues);

        sortedCues = new SortedList<>(new FilteredList<>(cues, new ItemPredicate(1)), new SortComparator(0));
    }

    @Override
    public MenuItem getItemAfter(int index) {
        return MenuItemList.findPrevEnabled(sortedCues, index);
    }

    @Override
    public void moveItem(int from, int to, int number) {
        // Reuses the parameters as new numbering: to becomes the cue number and number the
        // sub-number, e.g. moveItem(4, 2, 10) gives slot 4 display number 210 while it stays at
        // index 4.
        CueItem cue = cues.get(from);
        cue.number = to;
        cue.subNumber = number;
        // Changing the fields does not go through the list, so the item is written back with set
        // at the same index.
        cues.set(from, cue);
    }

    @Override
    public void scrollToIndex(int index) {
        // Sends a key message carrying the slot's jack label to the scheduler under "dsp", then
        // unlinks the slot from its scene item.
        KeyDto keyDto = new KeyDto();
        keyDto.key = cueService.getJackLabel(index);

        context.scheduler.dispatch(keyDto, "dsp");

        CueItem cue = cues.get(index);
        cue.cue = null;
        cues.set(index, cue);
    }

    @Override
    public boolean hasCues() {
        return false;
    }

    @Override
    public ExpandableItem getItem(int absoluteIndex) {
        // Linear search of the sorted view for the slot with this absolute index; a slot removed
        // by the filter is never found, and the first item of the view is returned instead.
        for (CueItem item : sortedCues) {
            if (item.index == absoluteIndex) {
                return item;
            }
        }
        return sortedCues.get(0);
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public String getTypeName() {
        return "Cue";
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return cueSource.isLocked();
    }

    @Override
    public Slot<Integer> cursorPosition() {
        return selectedCue;
    }

    @Override
    public void selectItem(int index, int cursorPosition) {
    }

    @Override
    public int getDepth() {
        // Counts only the slots that pass the filter, whereas getCount returns the constant 16.
        return sortedCues.size();
    }

    @Override
    public StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return cueSource.isVisible();
    }

    @Override
    public boolean isRoot() {
        return cueSource.isRoot();
    }

    @Override
    public void setRange(int index, int number, int subNumber, int sub) {
        // Numbers the slot and links it to scene-bank item sub, e.g. setRange(0, 1, 5, 3) gives
        // slot 0 display number 105 and links it to item 3.
        CueItem cue = cues.get(index);
        cue.number = number;
        cue.subNumber = subNumber;
        cue.cue = cueSource.getItem(sub);
        cues.set(index, cue);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getCount() {
        return 16;
    }

    @Override
    public void removeItem(MenuItem item) {
        // Looks the slot up in the full list by the item's index and removes only its linked
        // scene-bank item; the slot keeps its numbers and its cue reference.
        if (item != null) {
            CueItem bfCue = cues.get(item.getIndex());
            MenuItem cue = bfCue.cue;
            if (cue != null) {
                cueSource.removeItem(cue);
            }
        }
    }

    @Override
    public void setItemName(int index, String name) {
        CueItem cue = cues.get(index);
        // The name goes to the scene bank under the linked item's own index, not the slot index.
        if (cue.cue != null) {
            cueSource.setItemName(cue.cue.getIndex(), name);
        }
    }

    @Override
    public void selectIndex(int index) {
        CueItem cue = cues.get(index);
        // Same mapping as setItemName: the slot index is turned into the linked item's index.
        if (cue.cue != null) {
            cueSource.selectIndex(cue.cue.getIndex());
        }
    }

    @Override
    public MenuItem getItemBefore(int index) {
        return MenuItemList.findNextEnabled(sortedCues, index);
    }

    @Override
    public ObservableList<? extends MenuItem> getItemList() {
        return sortedCues;
    }

    @Override
    public Slot<Integer> current() {
        return currentCue;
    }

    @Override
    public Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public void removeItem(int index, int cursorPosition) {
    }

    @Override
    public void insertItem(MenuItem destItem, int index) {

    }

    @Override
    public void renameItem(MenuItem item, String newName) {
        CueItem cue = cues.get(item.getIndex());
        // Passes the linked item itself to the scene bank rather than its index.
        if (cue.cue != null) {
            cueSource.renameItem(cue.cue, newName);
        }
    }

    @Override
    public String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    public static final class CueItemFactory extends BaseCounter {
        @Override
        @SneakyThrows
        public CueItem createItem(DevsonValue node, int inputOffset, int no) {
            CueItem cue = new CueItem(no);
            Populator.populate(node.getObject(inputOffset), cue, false);
            return cue;
        }

        public CueItemFactory(byte flags, int type) {
            super(flags, type);
        }
    }

    /**
     * One slot: index is fixed at construction, number and subNumber are its bound numbering, and
     * cue is the optional linked item that supplies name, text and value.
     */
    public static class CueItem implements ExpandableItem {
        @FieldBinding("n")
        public int number;
        @FieldBinding("s")
        public int subNumber;
        public int index;
        public MenuItem cue;

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public Slot<String> getName() {
            if (cue == null) {
                return ValueHolder.createString("");
            }
            return cue.getName();
        }

        @Override
        public int getDisplayNumber() {
            // Packs both numbers as number * 100 + subNumber, e.g. 3 and 5 give 305; results stay
            // distinct only while subNumber is between 0 and 99.
            return number * 100 + subNumber;
        }

        @Override
        public String getDisplayText() {
            if (cue == null) {
                return "";
            }
            return cue.getDisplayText();
        }

        @Override
        public String getNumberText() {
            // An unlinked slot shows no number text even when number and subNumber are set.
            if (cue == null) {
                return "";
            }

            return number + "." + SerialHelper.pad2(subNumber);
        }

        @Override
        public MenuItem getSubItem() {
            return cue;
        }

        @Override
        public boolean hasValue() {
            if (cue == null) {
                return false;
            }
            return cue.hasValue();
        }

        public CueItem(int index) {
            this.index = index;
        }
    }
}
