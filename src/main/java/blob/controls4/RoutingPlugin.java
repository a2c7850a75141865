/*
 * A parameter whose boolean state mirrors the playback/recording route switch in the mixer's
 * "routing" container. mode is loaded from and saved to "type" and chooses which route counts as
 * on. activate binds playbackDelegate to an equality test on the route switch, and readFloat and
 * hasValue read through that delegate. deactivate refreshes the delegate and marks the parameter
 * inactive. getLabelSource offers a Routing > Blocks tree whose children carry the mode values.
 */
package blob.controls4;

import blob.notify.AppComponents;
import blob.binding4.IntEqualityBinding;
import blob.settings7.NamedList;
import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.param3.AbstractParameter;
import blob.routing9.PlayRouting;
import blob.model.DataModelNode;
import blob.binding2.BindableSetting;
import blob.setting.BooleanSetting;
import blob.binding7.Slot;

public final class RoutingPlugin extends AbstractParameter {

    /**
     * 0 selects Playback and 1 selects Recording. Any other value binds nothing on activate and
     * names as "".
     */
    public int mode;
    public final BooleanSetting playbackDelegate;

    public RoutingPlugin(AppComponents components) {
        super("routing", components);
        this.mode = 0;
        // Holds the bound boolean state that readFloat, hasValue and computeOutput all defer to.
        this.playbackDelegate = new BooleanSetting(this);
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> labels = super.getLabelSource();
        ChannelNode path = ChannelNode.createWithName("Routing");
        path.path = "type";
        ChannelNode group;
        group = ChannelNode.createWithName("Blocks");
        group.path = "type";
        // Each child's key3 is the mode value it selects, so the child list must stay in step with
        // the switch in activate.
        for (Integer i : new Integer[] {0, 1}) {
            ChannelNode child = ChannelNode.createWithName(i == 0 ? "Playback" : "Recording");
            child.key3 = i;
            child.scope = 1;
            group.addChild(child);
        }
        path.addChild(group);
        labels.add(path);
        return labels;
    }

    @Override
    public final float readFloat() {
        return playbackDelegate.readFloat();
    }

    @Override
    public final String getValueText() {
        return "";
    }

    @Override
    public final void notifyValue(float value, Object source) {

    }

    @Override
    public final void loadSettings(DevsonObject data, boolean isSceneRecall) {
        this.mode = data.getInt(mode, "type");
    }

    @Override
    public final void setObjectValue(Object data) {
        playbackDelegate.setObjectValue(this);
    }

    @Override
    public final void saveSettings(DevsonObject data) {
        data.putInt(mode, "type");
    }

    /**
     * The delegate decides whether to output, and this method always reports false.
     */
    @Override
    public final boolean computeOutput(Object input, boolean fromFX) {
        playbackDelegate.shouldOutput(this, fromFX);
        return false;
    }

    @Override
    public final void deactivate() {
        // The delegate is refreshed before the parameter is marked inactive.
        playbackDelegate.refresh();
        setActive(false);
    }

    @Override
    public final void activate() {
        // If the container is missing or is not a PlayRouting, this returns before
        // setActive(true), and the parameter stays inactive.
        DataModelNode settings = host.getMixer().document.findChildContainer("routing");
        if (!(settings instanceof PlayRouting)) {
            return;
        }
        Slot<Integer> def = ((PlayRouting) settings).routeSwitch;
        BooleanSetting st = playbackDelegate;
        // Mode 0 is on when routeSwitch equals 1, and mode 1 is on when it equals 0. For example,
        // a switch value of 1 makes Playback read true and Recording read false.
        switch (mode) {
            case 0: {
                st.bind(new IntEqualityBinding(1, def));
                break;
            }
            case 1: {
                st.bind(new IntEqualityBinding(0, def));
                break;
            }
        }
        // Reached for any mode once the container is found, even when no binding was made.
        setActive(true);
    }

    @Override
    public final String getName2() {
        switch (mode) {
            case 0: return "Playback";
            case 1: return "Recording";
            default: return "";
        }
    }

    @Override
    public final boolean hasValue() {
        return playbackDelegate.hasValue();
    }

    @Override
    public final void setMode(int i) {

    }
}
