package blob.channel6;

import blob.slider2.DualSliderBinder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.routing13.ValueSourceFactory;
import blob.tree.TreeNode;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.InsertDto;

/**
 * Insert-route model.
 *
 * <p>Sends the {@link #sinkGroup} / {@link #sinkId} pair (and the
 * right-side pair for linked or dual channels) together with the
 * insert node's source as an {@link InsertDto}.
 */

public class RouteInsertModel extends InsertEffect implements Callback {

    public final ValueHolder sinkGroup;
    public final ValueHolder sinkId;

    public final ValueHolder sinkGroupR;
    public final ValueHolder sinkIdR;


    /**
     * Whether the last change left the sink group and the route
     * balance at zero; leaving that state re-enables the insert.
     */
    public boolean dirty = false;

    public RouteInsertModel(ProcessorModule channel, MixerBase<?> host) {
        super(channel, host);

        // Starts at 0 because ChangeListener unboxes these values; null would throw there.
        this.sinkGroup = new ValueHolder<Integer>(0);
        // All four sink params get category 17 and order 30, and are hidden and locked.
        TreeNode sinkGroupParam = this.bindTyped(((ParamKeys.SourceKeys) null).SRC_GROUP, sinkGroup);
        sinkGroupParam.category = 17;
        sinkGroupParam.order = 30;
        sinkGroupParam.clearFlags();
        sinkGroupParam.setHidden();
        sinkGroupParam.setLocked();

        this.sinkId = new ValueHolder<Integer>(0);
        TreeNode sinkIdParam = this.bindTyped(((ParamKeys.SourceKeys) null).SRC, sinkId);
        sinkIdParam.category = 17;
        sinkIdParam.order = 30;
        sinkIdParam.clearFlags();
        sinkIdParam.setHidden();
        sinkIdParam.setLocked();


        this.sinkGroupR = new ValueHolder<Integer>(0);
        TreeNode sinkGroupRParam = this.bindTyped(((ParamKeys.SourceKeys) null).SRC_GROUP_R, sinkGroupR);
        sinkGroupRParam.category = 17;
        sinkGroupRParam.order = 30;
        sinkGroupRParam.clearFlags();
        sinkGroupRParam.setHidden();
        sinkGroupRParam.setLocked();

        this.sinkIdR = new ValueHolder<Integer>(0);
        TreeNode sinkIdRParam = this.bindTyped(((ParamKeys.SourceKeys) null).SRC_R, sinkIdR);
        sinkIdRParam.category = 17;
        sinkIdRParam.order = 30;
        sinkIdRParam.clearFlags();
        sinkIdRParam.setHidden();
        sinkIdRParam.setLocked();

        // Source level and balance of the insert node
        ValueHolder routeLevel = new ValueHolder<Integer>(0);
        ValueHolder routeBalance = new ValueHolder<Integer>(0);
        // The insert node's level and balance are sent below as sourceGroup and sourceId.
        this.attachNode(new LevelSource(routeLevel, routeBalance, ""));
        routeLevel.addListener(this);


        // Target is routeBalance and extra is routeLevel. Kind 0 selects the insert-guard
        // behaviour.
        ChangeListener listener = new ChangeListener(this,
               routeBalance, routeLevel, 0);
        this.sinkId.addListener(listener);
        this.sinkGroup.addListener(listener);
        routeLevel.addListener(listener);
        routeBalance.addListener(listener);
    }

    @Override
    public final void onValueChanged(Object nodeGroup, Object nodeId) {
        Integer group = (Integer) nodeGroup;
        // Changes with a null tag send nothing and leave enabled as it is.
        if (nodeId == null) {
            return;
        }
        MixerBase host = this.host;
        // The bridge is attached before the payload is built.
        host.createBridge().rebind(this, getChildSlots(), this.insertNode, this.insertNode);
        InsertDto payload = new InsertDto();
        ProcessorModule channel = this.channel;

        payload.chId = channel.channelState.index;
        payload.sinkGroupId = (Integer) this.sinkGroup.value;
        payload.sinkId = (Integer) this.sinkId.value;
        // Same condition as getChildSlots, so the sent pairs match the bound ones.
        if (this instanceof DualSliderBinder || channel.channelState.active) {
            // Linked or dual channels also send the right-side sink pair
            payload.sinkGroupIdR = (Integer) this.sinkGroupR.value;
            payload.sinkIdR = (Integer) this.sinkIdR.value;
        }
        // Level becomes sourceGroup and balance becomes sourceId.
        payload.sourceGroup = this.insertNode.level.get().intValue();
        payload.sourceId = this.insertNode.balance.get().intValue();

        // Sink and source both in the bridge's first group
        int channelA = host.createBridge().defaultPair().first;
        // Unboxes sinkGroupId, so it must not be null. For example, with first group 2, sink group
        // 2 and source group 2 give mode 0x1000 and disable the insert.
        if (payload.sinkGroupId == channelA && payload.sourceGroup == channelA) {
            payload.insertMode = 0x1000;
            this.enabled.set(Boolean.FALSE, nodeId);
        } else {
            payload.insertMode = 0;
            this.enabled.set(Boolean.TRUE, nodeId);
        }
        // Dispatched as "ins" after enabled is updated.
        host.scheduler.dispatch(payload, "ins");
    }

    /**
     * Return the {@link Binding} array for the sink id / sink group
     * pairs; the right-side pair is included for linked or dual channels.
     */
    @Override
    public final Binding[] getChildSlots() {
        // Dual or linked channels bind two pairs; others bind only the left pair.
        if (this instanceof DualSliderBinder || channel.channelState.active) {
            return new ValueSourceFactory[] {
                    new ValueSourceFactory(this.sinkId, this.sinkGroup, ""),
                    new ValueSourceFactory(this.sinkIdR, this.sinkGroupR, "")
            };
        } else {
            return  new ValueSourceFactory[] {
                    new ValueSourceFactory(this.sinkId, this.sinkGroup, "")
            };
        }
    }

    @Override
    public final void onUpdate(Object nodeId) {
        // Zero both sink pairs and the insert node's source, then disable the insert
        resetPair(this.sinkGroup, this.sinkId, nodeId);
        resetPair(this.sinkGroupR, this.sinkIdR, nodeId);
        resetPair(this.insertNode.level, this.insertNode.balance, nodeId);
        this.enabled.set(Boolean.FALSE, nodeId);
    }


    /**
     * Zero a group / id pair, group first.
     */
    public void resetPair(Slot<Integer> group, Slot<Integer> id, Object tag) {
        // Each set carries the same tag, so listeners that ignore null tags still react.
        group.set(0, tag);
        id.set(0, tag);
    }
}
