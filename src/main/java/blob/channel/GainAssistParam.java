package blob.channel;

import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.binding7.Slot;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.BooleanSetting;
import blob.setting.NullSetting;

/**
 * Gain Assist action: binds the Re-Gain enable switch or the clipping protection switch of the
 * app's ReGain host, the two toggles of the Gain Assist popup.
 */
public final class GainAssistParam extends ChannelBase {

    public int mode;

    public GainAssistParam(int kind, AppComponents host, String key) {
        super(kind, host, key);
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> result = super.getLabelSource();
        // Node values 0 and 1 are stored under "src", the key that loadSettings reads into mode.
        ChannelNode value = ChannelNode.createWithName("Value");
        value.path = "src";
        ChannelNode regain = ChannelNode.createWithName("Re-Gain");
        regain.key3 = 0;
        regain.scope = 1;
        value.addChild(regain);
        ChannelNode clipping = ChannelNode.createWithName("Clipping Protection");
        clipping.key3 = 1;
        clipping.scope = 1;
        value.addChild(clipping);
        result.add(value);
        return result;
    }

    @Override
    public final void loadSettings(DevsonObject settings, boolean state) {
        mode = settings.getInt(0, "src");
    }

    @Override
    public final void saveSettings(DevsonObject settings) {
        settings.putInt(mode, "src");
    }

    @Override
    public final void activate() {
        // The same slots the Gain Assist popup binds its two Enable toggles to.
        Slot<Boolean> slot = mode == 1 ? host.getReGainHost().getBypassSlot() : host.getReGainHost().getEnabledSlot();
        // Without a connected mixer the host has no slots, and the action stays empty.
        if (slot == null) {
            data = NullSetting.EMPTY;
            return;
        }
        AbstractSetting<Boolean> setting = new BooleanSetting(this);
        setting.bind(slot);
        data = setting;
        setActive(true);
    }

    @Override
    public final String getName2() {
        return mode == 1 ? "Clipping Protection" : "Re-Gain";
    }
}
