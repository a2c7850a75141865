/*
 * Lets a channel slot act as one of the mixer's soft keys. The key is chosen by index, persisted
 * as "sfk". getLabelSource lists the soft keys currently present in the mixer's data store, using
 * each slot's label. activate binds a boolean setting to the chosen slot's toggle and remembers
 * the slot, so getName2 can show its label. deactivate clears the slot again.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.surface.SoftKeyMenu;

public final class SoftKeyModule extends ChannelBase {
    /**
     * Position in SoftKeyMenu.slots, written by the menu through each option's key3.
     */
    public int softKeyIndex;
    /**
     * Non-null only between a successful activate and the next deactivate; getName2 uses it to
     * tell the two label forms apart.
     */
    public SoftKeyMenu.SoftKeySlot selectedKey;

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> nl = super.getLabelSource();
        ChannelNode rootMenu = ChannelNode.createWithName("Soft Key");
        rootMenu.path = "sfk";

        SoftKeyMenu menu = host.getMixer().dataStore.get(SoftKeyMenu.class);
        // Without a soft key menu in the data store, the "Soft Key" submenu is left out entirely.
        if (menu == null) {
            return nl;
        }

        SoftKeyMenu softKeys = menu;
        for (int i = 0; i < softKeys.slots.length; ++i) {
            ChannelNode keyOption = ChannelNode.createWithName(softKeys.slots[i].label.get());
            // The option stores its array index, so selecting it sets softKeyIndex directly.
            keyOption.key3 = i;
            keyOption.scope = 1;
            rootMenu.addChild(keyOption);
        }

        nl.add(rootMenu);

        return nl;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void loadSettings(DevsonObject devson, boolean compact) {
        // The current index serves as the fallback, so a missing "sfk" key keeps the existing
        // value.
        softKeyIndex = devson.getInt(softKeyIndex, "sfk");

    }

    @Override
    public final void saveSettings(DevsonObject devson) {
        devson.putInt(softKeyIndex, "sfk");
    }

    @Override
    public final void deactivate() {
        selectedKey = null;
        super.deactivate();
    }

    @Override
    public final void activate() {
        SoftKeyMenu menu = host.getMixer().dataStore.get(SoftKeyMenu.class);
        // An index outside the slots array, or a missing menu, leaves the module inactive with no
        // data bound.
        if (menu != null && softKeyIndex >= 0 && softKeyIndex < menu.slots.length) {
            SoftKeyMenu.SoftKeySlot key = menu.slots[softKeyIndex];
            this.selectedKey = key;
            SoftKeyMenu.SlotToggle toggle = key.toggle;
            AbstractSetting<Boolean> p = new BooleanSetting(this);
            p.bind(toggle);
            data = p;
            setActive(true);
        }
    }

    @Override
    public final String getName2() {
        SoftKeyMenu.SoftKeySlot selectedKey = this.selectedKey;
        if (selectedKey == null) {
            StringBuilder appendable = new StringBuilder("Soft Key ");
            // Before a slot is resolved, the name is built from the stored index and 1 instead of
            // the slot label.
            return ParamFactory.appendSum(softKeyIndex, 1, appendable);
        }

        return selectedKey.label.get();
    }

    public SoftKeyModule(int offset, AppComponents host, String id) {
        super(offset, host, id);
    }
}
