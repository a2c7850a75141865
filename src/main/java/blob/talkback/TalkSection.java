/*
 * Builds the talkback settings tree and registers each preference it creates with the session
 * registry. A "ch" list holds two send strips, A and B, each keyed under its own cfg.talk prefix.
 * A shared talk level sits beside them. Each strip stores its on flag, auto-dim amounts, switch
 * mode, send-level flag and one on/off flag per destination bus, and getItems gives the
 * destination channels in the same order as those flags.
 */
package blob.talkback;

import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.tree.TreeNode;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.registry.NodeFactory;
import blob.binding7.Slot;
import blob.param.curve.HasLabel;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.zr.RoutingNode;
import blob.send.ChannelSend;
import blob.session12.GlobalSettingsSession;
import blob.routing13.Binding;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.values.ValueHolder;

import java.util.ArrayList;

public final class TalkSection extends DataModelNode implements RoutingNode {
    public final Slot<Float> talkLevel;
    public final SendStrip sendA;
    public final SendStrip sendB;

    public TalkSection(GlobalSettingsSession session) {
        ListNode chan = new ListNode();
        chan.info().key = "ch";

        sendA = new SendStrip(session, "cfg.talk.A");
        sendA.info().name = "A";
        chan.addContainerChild(sendA, false);

        sendB = new SendStrip(session, "cfg.talk.B");
        sendB.info().name = "B";
        chan.addContainerChild(sendB, false);

        addContainerChild(chan, false);

        // Uses the routing's level curve, is registered so it is tracked with the other prefs, and
        // is bound under the LEVEL key of this node.
        talkLevel = session.prefs.defaultFloatPref("cfg.talk.$lvl", session.routing.levelCurve);
        session.registry.put(talkLevel);
        bindTyped(ParamKeys.LEVEL, talkLevel);
    }

    @Override
    public final ValueHolder getSettings() {
        return null;
    }

    @Override
    public final RoutingNode.RoutingItem[] getLinks() {
        // A then B, the same order the strips were added to the "ch" list.
        return new RoutingNode.RoutingItem[] { sendA, sendB };
    }

    @Override
    public final Binding getRoute() {
        return null;
    }

    public static final class SendStrip extends DataModelNode implements RoutingNode.RoutingItem, HasLabel {
        public final GlobalSettingsSession session;

        public SendStrip(GlobalSettingsSession session, String base) {
            this.session = session;
            Registry registry = session.registry;

            // Stored at base + ".$on", defaulting to off, and added as this strip's bus entry.
            Slot<Boolean> on = session.prefs.booleanPref(base + ".$on", false);
            NodeFactory.addBusEntry(this, on);
            registry.put(on);

            DataModelNode dim = new DataModelNode();
            TreeNode dimInfo = dim.info();
            dimInfo.key = "dim";
            dimInfo.name = "Auto Dim";

            // Each dim is a float pref defaulting to 0 and scoped under the strip's key, e.g.
            // cfg.talk.A.busdim.
            Slot<Float> busDim = session.prefs.scopedFloatPref(base + ".busdim", 0, new TextLabel(40, 0, 1, " dB", 0, "Bus Dim", 0));
            dim.bindValue("busDim", busDim).name = "Bus Dim";
            registry.put(busDim);

            Slot<Float> monDim = session.prefs.scopedFloatPref(base + ".mondim", 0, new TextLabel(40, 0, 1, " dB", 0, "Mon Dim", 0));
            dim.bindValue("monDim", monDim).name = "Mon Dim";
            registry.put(monDim);

            DataModelNode sw = new DataModelNode();
            TreeNode swInfo = sw.info();
            swInfo.key = "sw";
            swInfo.name = "Mode";

            // The mode is stored as text, defaulting to "AUTO"; IndexedChoice exposes it as one of
            // the three strings listed.
            Slot<String> switchMode = session.prefs.stringPref(base + ".mode", "AUTO");
            sw.bindValue("mode",
                    new IndexedChoice(switchMode, new String[] { "AUTO", "PUSH", "LATCH" }, this)).name = "Mode";
            registry.put(switchMode);

            // Stored under ".indiv" and shown as "Use Send Levels", defaulting to off.
            Slot<Boolean> alt = session.prefs.booleanPref(base + ".indiv", false);
            sw.bindValue("sLvl", alt).name = "Use Send Levels";
            registry.put(alt);

            addContainerChild(dim, false);
            addContainerChild(sw, false);

            ListNode send = new ListNode();
            send.info().key = "dest";

            // One on/off flag per destination, bound with an empty key, so only list position
            // identifies a destination. The mix, matrix, main order here must match
            // getDestinations.
            for(int i = 0 ; i < session.model.mixBus.count ; ++i) {
                // Keys are 1-based per bus type. For example, strip A and mix bus 0 give
                // "cfg.talk.A.B1", while matrix 0 gives "cfg.talk.A.MX1".
                Slot<Boolean> sendBoolean = session.prefs.booleanPref(base + ".B" + (i + 1), false);
                registry.put(sendBoolean);
                send.bindValue("", sendBoolean);
            }

            for(int i = 0 ; i < session.model.matrixBus.count ; ++i) {
                Slot<Boolean> sendBoolean = session.prefs.booleanPref(base + ".MX" + (i + 1), false);
                registry.put(sendBoolean);
                send.bindValue("", sendBoolean);
            }

            for(int i = 0 ; i < session.model.mainBus.count ; ++i) {
                Slot<Boolean> sendBoolean = session.prefs.booleanPref(base + ".M" + (i + 1), false);
                registry.put(sendBoolean);
                send.bindValue("", sendBoolean);
            }

            addContainerChild(send, false);
        }

        @Override
        public final ArrayList getItems() {
            ArrayList dest = new ArrayList();
            MixerBase mixer = session;
            // The mix, matrix and main order matches the flag list, so entry n here is the
            // destination for flag n.
            dest.addAll(MixerBase.channelsInRange(mixer.model.mixBus, mixer.channels));
            dest.addAll(MixerBase.channelsInRange(mixer.model.matrixBus, mixer.channels));
            dest.addAll(MixerBase.channelsInRange(mixer.model.mainBus, mixer.channels));
            return dest;
        }

        @Override
        public final ChannelSend getBus() {
            return null;
        }

        @Override
        public final Parameter2 getLabel() {
            // Values 0 to 2 follow the same order as the AUTO, PUSH, LATCH strings in the mode
            // choice.
            Option[] options = new Option[] { new Option("Auto", 0, 0), new Option("Push", 1, 1), new Option("Latch", 2, 2) };
            return new SteppedSlider("Switch Mode", options);
        }
    }
}
