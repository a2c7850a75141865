/*
 * Turns each MixerSettings.SettingsState into a table Item that keeps the state itself as its
 * value and a single string slot of the state's label as its key. This matches the one-column
 * table of BluetoothDevicesPage, whose onItemSelected reads the state back from the value.
 */
package blob.mixer7;

import blob.listing.Item;
import blob.listing.ObservableList;
import blob.mixersettings.MixerSettings;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class DeviceItemFactory extends ObservableList<MixerSettings.SettingsState, MixerSettings.SettingsState>
{
    @Override public final Item createItem(int index, Object value)
    {
        MixerSettings.SettingsState state = (MixerSettings.SettingsState) value;
        Item item = new Item<>();
        item.value = state;
        // There is one key slot per row, matching the single "Name" column.
        item.keys = new Slot[] { ValueHolder.createString(state.label) };
        return item;
    }
}
