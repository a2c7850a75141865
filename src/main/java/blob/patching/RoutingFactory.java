/*
 * Implements several one-method callback interfaces in one class, each override standing alone.
 * Only get reads state: variant chooses what it builds from its argument. Two static helpers raise
 * a formatted error and create a group already added to a list.
 */
package blob.patching;

import blob.batch.TexturedBatch;
import blob.batch.VertexBatch;
import blob.preset6.TimestampChunk;
import blob.audiofx.CompressorPanel;
import blob.compressor3.CompressorSideParam;
import blob.param.curve.FloatMapper;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.GainGrModule;
import blob.dynamics10.PeakLimiterModule;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.messages4.QueryMessage;
import blob.messages4.StatusMessage;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.nodetype.NodeType;
import com.badlogic.gdx.utils.GdxRuntimeException;
import blob.dynamics2.ParamKeys.ChannelKeys;
import blob.dynamics2.ParamKeys.PolarityKeys;
import blob.dynamics2.ParamKeys.StereoKeys;
import blob.routing24.Router;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SourceBuilder;
import blob.tree.TreeNode;

public final class RoutingFactory implements Supplier.Mapper, Router.Factory, FloatMapper, Action.BiConsumer, SourceBuilder.IndexMapper, SettingFilter, NodeType.Acceptor {
    /**
     * Chooses the builder in get: 1, 2, 3 and 6 have their own cases, and any other value, 9
     * included, takes the default.
     */
    public final int variant;

    public RoutingFactory(CompressorPanel panel) {
        // panel is not read; variant is fixed at 9, so get builds a PeakLimiterModule.
        this.variant = 9;
    }

    @Override
    public float mapValue(float f) {
        // Linear scale, for example 0.5 gives 7.5.
        return f * 15.0f;
    }

    @Override
    public void accept(Object object, Object object2) {
        int targetId = ((ProcessorModule)object).channelState.target.id;
        CompressorSideParam compressorSideParam = (CompressorSideParam)object2;
        // enabled2 is false only for targets with id 4, 5 or 6, and the side is switched off in
        // every case.
        compressorSideParam.enabled2 = targetId != 5 && targetId != 4 && targetId != 6;
        compressorSideParam.setSideEnabled(false);
    }

    @Override
    public boolean accepts(ProcessorModule processorModule) {
        return !processorModule.supportsSidechain();
    }

    @Override
    public VertexBatch create(Router router) {
        return new TexturedBatch(router, 25000, 50000);
    }

    @Override
    public Object get(Object object) {
        // Cases 1–3 cast the argument to Byte and the others to DynamicsPlugin, so a wrong type
        // throws ClassCastException.
        switch (this.variant) {
            case 1: {
                return new StatusMessage((Byte)object);
            }
            case 2: {
                return new QueryMessage((Byte)object);
            }
            case 3: {
                return new TimestampChunk((Byte)object, 0);
            }
            case 6: {
                return new GainGrModule((DynamicsPlugin)object);
            }
            default: {
                DynamicsPlugin dynamicsPlugin = (DynamicsPlugin)object;
                return new PeakLimiterModule(dynamicsPlugin, 0);
            }
        }
    }

    @Override
    public boolean accept(String object, TreeNode treeNode) {
        int category = treeNode.getCategoryInherited();
        // Passes inherited categories 10, 14 and 18, names ending in the channel-name or pan key,
        // and exactly "preamp." followed by the invert key.
        return category == 14 || category == 10 || object.endsWith(ChannelKeys.NAME.name) || object.endsWith(StereoKeys.PAN.name) || object.equals("preamp.".concat(PolarityKeys.INVERT.name)) || category == 18;
    }

    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        return sourceContext.index;
    }

    public static void throwError(String prefix, Object value, Object detail, Throwable throwable) {
        // Never returns. Example: prefix "Bad ", value 5 and detail "x" give the message "Bad 5
        // (x)".
        throw new GdxRuntimeException(new StringBuilder(prefix).append(value).append(" (").append(detail).append(")").toString(), throwable);
    }

    public static SignalGroup createLabeledList(String name, int id, String description, GroupList groupList) {
        // The group is added to groupList before it is returned, so callers fill it in place.
        SignalGroup signalGroup = new SignalGroup<>(name, id, description);
        groupList.addGroup(signalGroup);
        return signalGroup;
    }

    public RoutingFactory(int variant) {
        this.variant = variant;
    }
}
