package blob.channel;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.binding7.Slot;
import blob.channeltree.ChannelNode;
import blob.devson.DevsonObject;
import blob.model.Node2;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.NullSetting;
import blob.settings7.NamedList;

import java.util.ArrayList;

/**
 * FX action: binds one control of the effect in rack slot rackIndex. paramIndex counts the
 * effect's bound controls in tree order; -1 takes its main control (Effect.findControl), as the
 * tap and FX buttons do.
 */
public final class FxParam extends ChannelBase {
    public int rackIndex;
    public int paramIndex;
    public int slotIndex;

    public FxParam(AppComponents host) {
        super(1, host, "fx");
    }

    /**
     * Adds one child per rack slot, valued by its index under "rack"; with params, each slot lists
     * its main control and its bound controls under "param".
     */
    public static void addRack(ChannelNode node, EffectRack<?> rack, boolean params) {
        node.path = "rack";
        ArrayList effects = rack.effects;
        for (int i = 0; i < effects.size(); i++) {
            Effect<?> effect = (Effect<?>) effects.get(i);
            ChannelNode rackNode = ChannelNode.createWithName("FX " + (i + 1) + " " + effect.getName());
            rackNode.key3 = i;
            if (params) {
                rackNode.path = "param";
                ChannelNode main = ChannelNode.createWithName("Main control");
                main.key3 = -1;
                rackNode.addChild(main);
                ArrayList<Node2> controls = new ArrayList<>();
                collectControls(effect, controls);
                for (int j = 0; j < controls.size(); j++) {
                    ChannelNode param = ChannelNode.createWithName(controls.get(j).getDisplayName());
                    param.key3 = j;
                    rackNode.addChild(param);
                }
            }
            node.addChild(rackNode);
        }
    }

    /**
     * Nodes holding a value, depth first; a node with a value is not descended into.
     */
    public static void collectControls(Node2 node, ArrayList<Node2> out) {
        for (Node2 child : node.getChildren()) {
            if (child.getValueBinding() != null) {
                out.add(child);
            } else {
                collectControls(child, out);
            }
        }
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> result = super.getLabelSource();
        EffectRack<?> rack = this.host.getMixer().effects;
        if (rack == null) {
            return result;
        }
        ChannelNode node = ChannelNode.createWithName("FX");
        addRack(node, rack, true);
        result.add(node);
        return result;
    }

    @Override
    public final String getName2() {
        StringBuilder builder = new StringBuilder("FX ");
        String name = ParamFactory.appendSum(this.rackIndex, 1, builder);
        return this.paramIndex < 0 ? name : name + " P" + (this.paramIndex + 1);
    }

    @Override
    public final void saveSettings(DevsonObject prefs) {
        prefs.putInt(this.rackIndex, "rack");
        prefs.putInt(this.paramIndex, "param");
        prefs.putInt(this.slotIndex, "slotIdx");
    }

    @Override
    public final void loadSettings(DevsonObject prefs, boolean creating) {
        this.rackIndex = prefs.getInt(this.rackIndex, "rack");
        this.paramIndex = prefs.getInt(this.paramIndex, "param");
        this.slotIndex = prefs.getInt(this.slotIndex, "slotIdx");
    }

    @Override
    public final void activate() {
        EffectRack<?> rack = this.host.getMixer().effects;
        // No rack, a slot out of range or a missing control leave an empty setting.
        if (rack == null || this.rackIndex < 0 || this.rackIndex >= rack.effects.size()) {
            this.data = NullSetting.EMPTY;
            return;
        }
        Effect<?> effect = (Effect<?>) rack.effects.get(this.rackIndex);
        Slot slot;
        if (this.paramIndex < 0) {
            slot = effect.findControl();
        } else {
            ArrayList<Node2> controls = new ArrayList<>();
            collectControls(effect, controls);
            slot = this.paramIndex < controls.size() ? controls.get(this.paramIndex).getValueBinding() : null;
        }
        AbstractSetting setting = slot == null ? null : createParam(slot);
        if (setting == null) {
            this.data = NullSetting.EMPTY;
            return;
        }
        setting.bind(slot);
        this.data = setting;
        this.setActive(true);
    }
}
