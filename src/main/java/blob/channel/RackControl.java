/*
 * Binds a channel slot to one action on a remote plugin rack, such as rack or plugin navigation,
 * snapshot recall, opening racks or tap delay. The action key comes from settings or the "src"
 * menu. activate looks up the rack context and subscribes to the event bus, then installs a
 * setting object whose shouldOutput performs the action. deactivate schedules the matching
 * unsubscribe task. handle re-dispatches the payload of bus events with id 14, and getName2 turns
 * the key into its display label.
 */
package blob.channel;

import blob.binding.Task;
import blob.blink.BlinkView;
import blob.devson.DevsonObject;
import blob.events.EventBus;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.scenes.BoundTask;
import blob.setting.NullSetting;
import blob.wavesremote.SnapshotManager;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class RackControl
        extends ChannelBase
        implements EventBus.Handler2
{
    /**
     * One of "np", "nr", "or", "pp", "pr", "rs" or "td"; any other value makes activate install no
     * action and getName2 return "".
     */
    public String action;
    /**
     * Fetched from the host on each activate; the action objects read rack and config through it
     * each time they fire rather than caching them.
     */
    public SuperRack rackContext;

    @Override
    public final NamedList<ChannelNode> getLabelSource()
    {
        // Every action node shares the path "src", so picking any of them writes its key3 into
        // action; the submenus only group them.
        NamedList<ChannelNode> nl = super.getLabelSource();
        ChannelNode menu = ChannelNode.createWithName("Value");
        menu.path = "src";
        nl.add(menu);
        ChannelNode fxMenu = ChannelNode.createWithName("FX");
        fxMenu.path = "src";
        ChannelNode tapDelay = ChannelNode.createWithName("Tap Delay");
        tapDelay.key3 = "td";
        tapDelay.scope = 1;
        fxMenu.addChild(tapDelay);
        menu.addChild(fxMenu);

        ChannelNode otherMenu = ChannelNode.createWithName("Options");
        otherMenu.path = "src";
        ChannelNode openRacks = ChannelNode.createWithName("Open Racks");
        openRacks.key3 = "or";
        openRacks.scope = 1;
        otherMenu.addChild(openRacks);
        ChannelNode recallSnapshots = ChannelNode.createWithName("Recall Snapshots");
        recallSnapshots.key3 = "rs";
        recallSnapshots.scope = 1;
        otherMenu.addChild(recallSnapshots);
        menu.addChild(otherMenu);

        ChannelNode navMenu = ChannelNode.createWithName("Navigate");
        navMenu.path = "src";
        ChannelNode nr = ChannelNode.createWithName("Next Rack");
        nr.key3 = "nr";
        nr.scope = 1;
        navMenu.addChild(nr);
        ChannelNode pr = ChannelNode.createWithName("Previous Rack");
        pr.key3 = "pr";
        pr.scope = 1;
        navMenu.addChild(pr);
        ChannelNode np = ChannelNode.createWithName("Next Plugin");
        np.key3 = "np";
        np.scope = 1;
        navMenu.addChild(np);
        ChannelNode pp = ChannelNode.createWithName("Previous Plugin");
        pp.key3 = "pp";
        pp.scope = 1;
        navMenu.addChild(pp);
        menu.addChild(navMenu);

        return nl;
    }

    @Override
    public final void loadSettings(DevsonObject devson, boolean compact)
    {
        // With no stored key the control defaults to "Next Rack".
        action = devson.getString("src", "nr");
    }

    @Override
    public final void saveSettings(DevsonObject devson)
    {
        devson.putString("src", action);
    }

    @Override
    public final void deactivate()
    {
        // The unsubscribe is queued on the bus scheduler instead of run inline; the base
        // deactivate then runs at once.
        final EventBus bus = (EventBus) host.getDispatchable();
        bus.scheduler.execute(new Task(1, bus, this));

        super.deactivate();
    }

    @Override
    public final void activate()
    {
        final AppComponents host = this.host;
        rackContext = host.getSuperRack();

        final EventBus bus = (EventBus) host.getDispatchable();
        // Queues the subscription that lets handle receive bus events; deactivate queues the
        // matching task.
        bus.scheduler.execute(new BoundTask(3, bus, this));

        // The module is marked active before data is assigned below, so data still holds its
        // earlier object until the switch replaces it.
        setActive(true);
        String string = action;
        // The string key is first mapped to a number, and the second switch picks the behaviour;
        // an unknown key gives -1, which matches no case and leaves data unchanged.
        byte n;
        switch (string)
        {
            case "np":
                n = 0;
                break;
            case "nr":
                n = 1;
                break;
            case "or":
                n = 2;
                break;
            case "pp":
                n = 3;
                break;
            case "pr":
                n = 4;
                break;
            case "rs":
                n = 5;
                break;
            case "td":
                n = 6;
                break;
            default:
                n = -1;
                break;
        }

        switch (n)
        {
            case 6:
                // Tap delay is the only action that is not a one-shot command: it binds a blink
                // view to the rack context's latencyMs.
                BlinkView blink = new BlinkView(this);
                blink.bind(rackContext.latencyMs);
                this.data = blink;
                break;
            case 5:
                // Each action is a NullSetting whose shouldOutput performs the action and returns
                // false. The toggle actions "rs" and "or" also report their state through
                // hasValue, read live from the rack config.
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        rackContext.setSnapshotRecall(this, compact);
                        return false;
                    }

                    @Override
                    public final boolean hasValue()
                    {
                        return rackContext.config.snapshotRecall;
                    }
                };
                break;
            case 4:
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        // Navigation is skipped when no rack is connected, so output before a
                        // connection does nothing.
                        SnapshotManager rack = rackContext.rack;
                        if (rack == null) {
                            return false;
                        }
                        // The first argument to sendCommand tells direction apart: the previous
                        // actions send 1 and the next actions send 0 to the same command address.
                        rack.client.sendCommand(1, "/waves.com/remote/NavigateRack");
                        return false;
                    }
                };
                break;
            case 3:
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        SnapshotManager rack = rackContext.rack;
                        if (rack == null) {
                            return false;
                        }
                        rack.client.sendCommand(1, "/waves.com/remote/NavigatePlugin");
                        return false;
                    }
                };
                break;
            case 2:
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        rackContext.setOpenRacks(this, compact);
                        return false;
                    }

                    @Override
                    public final boolean hasValue()
                    {
                        return rackContext.config.openRacks;
                    }
                };
                break;
            case 1:
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        SnapshotManager rack = rackContext.rack;
                        if (rack == null) {
                            return false;
                        }
                        rack.client.sendCommand(0, "/waves.com/remote/NavigateRack");
                        return false;
                    }
                };
                break;
            case 0:
                data = new NullSetting(9)
                {
                    @Override
                    public final boolean shouldOutput(Object value, boolean compact) {
                        SnapshotManager rack = rackContext.rack;
                        if (rack == null) {
                            return false;
                        }
                        rack.client.sendCommand(0, "/waves.com/remote/NavigatePlugin");
                        return false;
                    }
                };
                break;
        }

    }

    @Override
    public final String getName2()
    {
        // Labels mirror the menu names built in getLabelSource, so the menu and the channel show
        // the same text for each key.
        String action = this.action;

        switch (action)
        {
            case "np":
                return "Next Plugin";
            case "nr":
                return "Next Rack";
            case "or":
                return "Open Racks";
            case "pp":
                return "Previous Plugin";
            case "pr":
                return "Previous Rack";
            case "rs":
                return "Recall Snapshots";
            case "td":
                return "Tap Delay";
            default:
                return "";
        }
    }

    @Override
    public final void handle(int id, Object context, Object payload) {
        // Only event id 14 is forwarded; the payload, not this module, is dispatched as the
        // changed object.
        if (id != 14) {
            return;
        }

        this.dispatch(true, true, false, payload, 0);
    }

    public RackControl(int offset, final AppComponents host, String id) {
        super(offset, host, id);
    }
}
