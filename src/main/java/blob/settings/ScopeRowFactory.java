/*
 * Converts each table entry into an Item with three text slots: the bundle name, the time since it
 * was modified, and the mixer series name followed by the bundle path. Each entry is a Holder
 * wrapping a FileNode whose delegate is a SettingsPanel.SettingsItem. ScopeTable.createBinder
 * returns this factory. ScopeRow.setValues sends slot 0 to its icon label and the other slots to
 * its text labels.
 */
package blob.settings;

import blob.filetree.FileNode;
import blob.d5.Holder;
import blob.mixers.MixerModel;
import blob.preset3.PresetInfo;
import blob.listing.Item;
import blob.listing.ObservableList;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

/**
 * Builds the name, modified and mixer cells of a settings table row.
 */
public final class ScopeRowFactory extends ObservableList<Holder<FileNode<SettingsPanel.SettingsItem>>, Holder<FileNode<SettingsPanel.SettingsItem>>> {

    @Override
    public final Item<Holder<FileNode<SettingsPanel.SettingsItem>>> createItem(int position, Object nodeObj) {
        Holder<FileNode<SettingsPanel.SettingsItem>> nodeHolder = (Holder) nodeObj;

        Item<Holder<FileNode<SettingsPanel.SettingsItem>>> item = new Item<>();

        SettingsPanel.SettingsItem scopeData = nodeHolder.getValue().delegate;

        PresetInfo manifest = scopeData.preset;

        item.value = nodeHolder;

        // There are only three slots even though the table has four columns, because ScopeRow
        // fills the Content column from its SectionRow icons.
        item.keys = new Slot[3];

        item.keys[0] = ValueHolder.createString( manifest.name);
        // The stored timestamp is multiplied by 1000 before it goes to timeAgo; a value of 1700
        // becomes 1700000.
        long modifiedMillis = manifest.timestamp * 1000L;
        String modified = StringUtils.timeAgo( modifiedMillis );

        item.keys[1] = ValueHolder.createString( modified);
        MixerModel mixer = MixerModel.buildCatalog().findById( manifest.version);
        StringValue mixerCell;
        // A version that is not found in the catalog leaves the Mixer cell empty instead of
        // failing.
        if ( mixer == null) {
            mixerCell = ValueHolder.createString( "");
        } else {
            mixerCell = ValueHolder.createString( mixer.getSeries().name + "\n" + manifest.path);
        }

        item.keys[2] = mixerCell;
        return item;
    }
}
