/*
 * An action that selects a layer: a fixed zero-based layer, or the entries labelled previous
 * (-127) and next (-128). activate picks the layer host, wrapping it in a ChannelSpillController
 * for the configured selection group when groupId is not -1, and then listens to that host's index
 * binding. computeOutput either steps through the layer host or writes a target index to the
 * binding. hasValue compares the binding with the configured layer. The layer id and group are
 * saved under "id" and "sGrp".
 */
package blob.channel;

import java.util.List;

import blob.d5.Holder;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.layer3.ChannelSpillController;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.layer3.LayerManager;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.devson.DevsonObject;
import blob.binding7.Callback;
import blob.binding7.Slot;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class SelectLayerAction extends AbstractParameter implements Callback {
    public LayerHost layerList;
    public Slot<Integer> selectionListener;

    /**
     * layerId is the configured target (zero-based, or -127/-128); pendingLayer holds the last
     * selected index seen that differed from it; groupId selects the selection group, with -1
     * meaning the plain layer host.
     */
    public int layerId, pendingLayer, groupId;

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> nodes = super.getLabelSource();
        ChannelNode layerId = ChannelNode.createWithName("Layer");
        layerId.key = "id";

        ChannelNode prev = ChannelNode.createWithName("Previous");
        prev.key3 = -127;
        prev.scope = 1;
        layerId.addChild(prev);

        ChannelNode next = ChannelNode.createWithName("Next");
        next.key3 = -128;
        next.scope = 1;
        layerId.addChild(next);

        List<Layer> layers = host.getLayerHost().getLayers();
        for (int s=0;s<layers.size();s++) {
            ChannelNode layerNode = ChannelNode.createWithName(new StringBuilder()
                    .append(s + 1)
                    .append(": ")
                    .append(layers.get(s).getName())
                    .toString());
            layerNode.key3 = s;
            layerNode.scope = 1;
            layerId.addChild(layerNode);
        }

        nodes.add(layerId);

        ChannelNode selGroup = ChannelNode.createWithName("Layer sel. group");
        selGroup.key = "sGrp";
        selGroup.hint = "selLayActGroup.help";
        // Only the first six default options are listed, and each node's key3 carries that
        // option's code.
        Holder<String>[] groupOpts = LayerManager.createDefaultOptions();
        for (int i=0;i<6;i++) {
            Holder<String> opt = groupOpts[i];
            ChannelNode node = ChannelNode.createWithName(opt.getValue());
            node.key3 = opt.code;
            selGroup.addChild(node);
        }
        nodes.add(selGroup);
        return nodes;
    }

    @Override
    public final void onValueChanged(final Object o, final Object key) {
        final Integer intVal = (Integer) o;
        if (key == this) {
            dispatch(true, true, false, key, 0);
        } else {
            // A change from another source records the new index as pending unless it equals the
            // configured layer; changes made by this action itself skip that step.
            if (intVal != layerId) pendingLayer = intVal;
            dispatch(true, true, false, key, 0);
        }
    }

    @Override
    public final void notifyValue(float value, Object key) {

    }

    @Override
    public final boolean hasValue() {
        if (selectionListener == null) return false;
        // The previous and next entries are never shown as selected.
        if (layerId == -128 || layerId == -127) return false;
        return selectionListener.get() == layerId;
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(hasValue());
    }

    @Override
    public final void onStart() {
        // Shifts a stored non-negative index up by one; negative values, including -127 and -128,
        // are left unchanged.
        if (layerId < 0) return;
        layerId++;
    }

    @Override
    public final void loadSettings(final DevsonObject settings, final boolean isGlobal) {
        layerId = settings.getInt(layerId, "id");
        groupId = settings.getInt(groupId, "sGrp");
    }

    @Override
    public final void setObjectValue(final Object key) {
        // Passes true when the configured layer is not currently selected.
        shouldOutput(this, !hasValue());
    }

    @Override
    public final void saveSettings(final DevsonObject settings) {
        settings.putInt(layerId, "id");
        settings.putInt(groupId, "sGrp");
    }

    @Override
    public final boolean computeOutput(final Object key, final boolean immediate) {
        if (layerId == -127) {
            layerList.applyMixValue(this);
        } else if (layerId == -128) {
            layerList.applyValue(this);
        } else if (immediate) {
            selectionListener.set(layerId, this);
        } else {
            selectionListener.set(pendingLayer, this);
        }
        return false;
    }

    @Override
    public final void deactivate() {
        setActive(false);
        if (selectionListener != null) {
            selectionListener.removeListener(this);
            // Clearing the binding makes hasValue report false until the next activate.
            selectionListener = null;
        }
    }

    @Override
    public final void setValue(float value, Object key) {

    }

    @Override
    public final float getFloatValue() {
        return 0;
    }

    @Override
    public final void activate() {
        AppComponents parent = host;
        LayerHost actions = parent.getLayerHost();
        if (groupId != -1) {
            AppSettings global = parent.getGlobalSettings().userAppSettings;
            // The grouped controller replaces the plain host for all later binding and stepping
            // calls.
            ChannelSpillController grouped = new ChannelSpillController(actions, global);
            grouped.selectLayer(groupId);
            actions = grouped;
        }
        layerList = actions;
        selectionListener = actions.getIndexBinding();
        selectionListener.addListener(this);
        int activeInGroup = selectionListener.get();
        // Records the currently selected layer as pending when it is not the target, so a
        // non-immediate output can go back to it.
        if (activeInGroup != layerId) pendingLayer = activeInGroup;
        setActive(true);
    }

    @Override
    public final void setMode(int mode) {

    }

    @Override
    public final String getName2() {
        return switch (layerId) {
            case -128 -> "Next Layer";
            case -127 -> "Prev. Layer";
            default -> {
                // With no active host or an out-of-range index, the label falls back to the
                // one-based number: layerId 3 gives "Layer 4".
                if (layerList == null || layerId < 0 || layerId >= layerList.getMaxChannels())
                    yield new StringBuilder()
                            .append("Layer ")
                            .append(layerId + 1)
                            .toString();
                Layer layer = layerList.getLayer(layerId);
                if (layer == null) yield new StringBuilder()
                            .append("Layer ")
                            .append(layerId + 1)
                            .toString();
                yield layer.getName();
            }
        };
    }

    public SelectLayerAction(String uri, AppComponents host) {
        super(uri, host);
    }
}
