/*
 * Builds the talkback settings as a tree. A ch list holds two TalkBus nodes, A and B, and the top
 * node carries an enable flag and an external-source flag. The level argument goes to every route
 * call, and it also decides whether ConfigStores are registered. Only at level 1 do the top node
 * and each bus attach listeners that turn indexed text into slot values. Each bus holds an on
 * status, a level, dim and latch flags, and an integer destination map. The map is shown as one
 * bit flag per channel in the mix and main bus ranges.
 */
package blob.settings4;

import blob.binding4.BitFlagProperty;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.effects16.EffectTypeAdapter;
import blob.values.ValueHolder;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.registry.NodeFactory;
import blob.routing13.Binding;
import blob.send.ChannelSend;
import blob.x322.BaseMixerSession;
import blob.binding7.Slot;
import blob.zr.RoutingNode;

import java.util.ArrayList;

/**
 Talk options
 */
public final class TalkControls extends DataModelNode implements RoutingNode, Listener {
    public final Slot<Boolean> enable,
            talkSource;
    public final TalkBus busA, busB;

    public TalkControls(BaseMixerSession swift, Sink in, int level) {
        ListNode chanBranch = new ListNode();
        chanBranch.info().key = "ch";

        {
            // The "/A" suffix gives paths such as /config/talk/A/level and /-stat/talk/A.
            busA = new TalkBus(swift, in, level, "/A");
            busA.info().name = "A";
            chanBranch.addContainerChild(busA, false);

            busB = new TalkBus(swift, in, level, "/B");
            busB.info().name = "B";
            chanBranch.addContainerChild(busB, false);
        }
        addContainerChild(chanBranch, false);

        enable = swift.dataSource.boolParam("/config/talk/enable", true);
        in.route(level, enable);
        bindTyped(ParamKeys.ON, enable);

        talkSource = swift.dataSource.boolParam("/config/talk/source", true);
        in.route(level, talkSource);
        bindValue("extMic", talkSource);

        // At any other level the settings are still routed, but no config listener is attached.
        if (level == 1) {
            in.put(new ConfigStore("/config/talk", this));
        }
    }

    @Override
    public ValueHolder getSettings() { return null; }

    /**
     * The buses are returned in the order A, B.
     */
    @Override
    public RoutingItem[] getLinks() { return new RoutingItem[]{busA, busB}; }

    @Override
    public Binding getRoute() { return null; }

    @Override
    public void onIndexedValue(int cat, String candid) {
        switch (cat) {
            case 1:
                EffectTypeAdapter.putByKey(candid, enable, null);
                break;
            case 2:
                // Only the exact text EXT sets the flag to true. Any other text, lowercase ext, or
                // null sets it to false.
                talkSource.set("EXT".equals(candid), null);
                break;
        }
    }

    public static final class TalkBus extends DataModelNode implements RoutingItem, Listener {
        public final BaseMixerSession app;
        public final Slot<Boolean> talkOn, talkDim, talkLatch;
        public final Slot<Float> talkLevel;
        public final Slot<Integer> destMap;

        public TalkBus(BaseMixerSession wince, Sink mo2, int level, String id) {
            this.app = wince;
            // The base path, for example /config/talk/B, is reused for the bus's level, dim, latch
            // and destmap settings and for its ConfigStore.
            final String tk = "/config/talk".concat(id);

            // The on status lives under /-stat and is put into the sink directly, not routed at
            // the given level.
            talkOn = wince.dataSource.boolParam("/-stat/talk".concat(id), false);
            mo2.put(talkOn);
            NodeFactory.addBusEntry(this, talkOn);

            {
                DataModelNode talkNode = new DataModelNode();
                talkNode.info().key = "lvl";
                talkNode.info().name = "Level";

                talkLevel = wince.dataSource.floatPref(tk.concat("/level"), 0f, wince.routing.decayCurve);
                mo2.route(level, talkLevel);
                talkNode.bindTyped(SettingKeys.TalkbackKeys.TalkKeys.talkLevelKey, talkLevel);

                talkDim = wince.dataSource.boolParam(tk.concat("/dim"), false);
                mo2.route(level, talkDim);
                talkNode.bindValue("aDim", talkDim).name = "Auto Dim";
                talkLatch = wince.dataSource.boolParam(tk.concat("/latch"), true);
                mo2.route(level, talkLatch);
                talkNode.bindValue("latch", talkLatch);
                addContainerChild(talkNode, false);
            }

            // one destination flag per available channel
            {
                destMap = wince.dataSource.intParam(0, tk.concat("/destmap"));
                mo2.route(level, destMap);

                ListNode destNode = new ListNode();
                destNode.info().key = "dest";
                // getItems reads app, so app must be assigned before this point. The list is read
                // only once, so the number of flags is fixed when the object is built.
                int size = getItems().size();
                for (int a = 0; a < size; a++) {
                    // Flag a tests bit a of destMap. For example, a = 3 uses mask 8. The masks
                    // stay distinct only while a is below 32, because Java uses only the low five
                    // bits of an int shift distance.
                    final BitFlagProperty b = new BitFlagProperty(1 << a, destMap);
                    destNode.bindValue("", b);
                }
                addContainerChild(destNode, false);
            }

            if (level == 1) {
                mo2.put(new ConfigStore(tk, this));
            }
        }

        @Override
        public ChannelSend getBus() { return null; }

        @Override
        public final ArrayList getItems() {
            final ArrayList in = new ArrayList<>();
            // Mix bus channels come first and main bus channels after them. This order sets which
            // bit belongs to which channel.
            in.addAll(MixerBase.channelsInRange(app.model.mixBus, app.channels));
            in.addAll(MixerBase.channelsInRange(app.model.mainBus, app.channels));
            return in;
        }

        @Override
        public void onIndexedValue(int cat, String candid) {
            switch (cat) {
                case 1:
                    talkLevel.set(talkLevel.getParameter().toNormalized(ConfigStore.parseFloat(candid)), null);
                    break;
                case 2:
                    EffectTypeAdapter.putByKey(candid, talkDim, null);
                    break;
                case 3:
                    EffectTypeAdapter.putByKey(candid, talkLatch, null);
                    break;
                case 4:
                    // The text is read as a whole bitmask and replaces every destination flag at
                    // once.
                    destMap.set(ConfigStore.parseInt(candid), null);
                    break;
            }
        }
    }
}
