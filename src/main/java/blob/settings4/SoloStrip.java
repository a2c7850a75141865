/*
 * Builds the solo monitor settings as a data-model tree. A list branch keyed ch holds the
 * SoloSends node, which carries the level, mute and a delay setter. It also holds a src child with
 * the source choice and trim, and a dim child with an on flag and an attenuation. Mono and
 * exclusive flags are bound on the strip itself. Every setting is routed at level 1, and a
 * ConfigStore on /config/solo sends indexed text values to onIndexedValue, which converts them
 * into the slots. Changes to the exclusive flag reach the session layout through onValueChanged.
 */
package blob.settings4;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.param.curve.HasLabel;
import blob.channelmodules.DelayParamSetter;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.send.ChannelSend;
import blob.x322.BaseMixerSession;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.zr.Links;
import blob.tree.TreeNode;

/** Solo monitoring settings */
public final class SoloStrip extends DataModelNode implements Links, Listener, Callback, HasLabel {
    public final Slot<Float> level;
    public final Slot<Boolean> mute;
    public final DelayParamSetter delay;
    public final Slot<Integer> source;
    public final Slot<Float> sourceTrim;
    public final Slot<Boolean> dim;
    public final Slot<Float> dimAttenuation;
    public final BaseMixerSession context;
    public final SoloSends sends = new SoloSends();


    public SoloStrip(BaseMixerSession donkey, Sink router) {
        context = donkey;
        ListNode chanBranch = new ListNode();
        chanBranch.info().key = "ch";

        {
            // The names mixNode here and solo below both refer to the one sends node, so every
            // child added in either block attaches to it.
            DataModelNode mixNode = sends;
            TreeNode mixInfo = mixNode.info();
            mixInfo.name = "Monitor A";

            level = donkey.dataSource.floatPref("/config/solo/level", 0f, donkey.routing.decayCurve);
            mixNode.bindTyped(SettingKeys.MonitorKeys.ChannelKeys.gainKey, level);
            router.route(1, level);

            mute = donkey.dataSource.boolParam("/config/solo/mute", false);
            mixNode.bindTyped(SettingKeys.MonitorKeys.ChannelKeys.phantomKey, mute);
            router.route(1, mute);

            // The delay setter's enabled and time slots are filled later by onIndexedValue cases
            // 13 and 14.
            delay = new DelayParamSetter(donkey, router, 0, "/config/solo", "/delay", "/delaytime");
        }

        {
            DataModelNode solo = sends;
            DataModelNode sourceNode = new DataModelNode();
            TreeNode sourceInfo = sourceNode.info();
            sourceInfo.key = "src";
            sourceInfo.name = "Source";

            // The default 4 is the "LR AFL" entry in getLabel's option list.
            source = donkey.dataSource.choiceParam("/config/solo/source", 4, this);
            sourceNode.bindTyped(ParamKeys.GroupKeys.SRC, source).setHidden();
            router.route(1, source);

            sourceTrim = donkey.dataSource.floatPref("/config/solo/sourcetrim", 0f, donkey.routing.offsetCurve);
            sourceNode.bindTyped(ParamKeys.PolarityKeys.TRIM, sourceTrim);
            router.route(1, sourceTrim);

            // This local node hides the field of the same name, so the boolean slot is reached
            // through this.dim.
            DataModelNode dim = new DataModelNode();
            dim.info().key = "dim";
            this.dim = donkey.dataSource.boolParam("/config/solo/dim", false);
            dim.bindTyped(ParamKeys.ON, this.dim);
            router.route(1, this.dim);
            dimAttenuation = donkey.dataSource.floatPref("/config/solo/dimatt", 0f, donkey.routing.timeCurve);
            dim.bindTyped(ParamKeys.LEVEL, dimAttenuation);
            router.route(1, dimAttenuation);

            solo.addContainerChild(sourceNode, false);
            solo.addContainerChild(dim, false);

            // The sends node is filled completely before it is attached to the ch branch below.
            solo.addNamed(delay, SettingKeys.MonitorKeys.ChannelKeys.typeKey);
        }
        chanBranch.addContainerChild(sends, false);
        this.addContainerChild(chanBranch, false);

        Slot<Boolean> mo = donkey.dataSource.boolParam("/config/solo/mono", false);
        router.route(1, mo);
        bindTyped(ParamKeys.MONO, mo);
        Slot<Boolean> ex = donkey.dataSource.boolParam("/config/solo/exclusive", false);
        router.route(1, ex);
        // The bound entry gets the display name Exclusive. Case 7 of onIndexedValue finds it again
        // by the key exclSolo.
        bindValue("exclSolo", ex).name = "Exclusive";
        router.put(new ConfigStore("/config/solo", this));

        // This listener is added last, after ex is routed and bound. From then on, each change to
        // ex calls onValueChanged.
        ex.addListener(this);
    }


    @Override
    public final void onValueChanged(Object b1, Object b2) {
        // Within the constructor only ex registers this callback, so the value that arrives here
        // is the exclusive-solo flag. It is passed unchanged to the layout.
        Boolean b = (Boolean) b1;
        context.layout.setEnabled(b, true);
    }

    @Override
    public final Links.LinkPair[] getLinks() { return new SoloSends[]{sends}; }

    // applies a value received for the given parameter index
    @Override
    public void onIndexedValue(int cat, String candid) {
        switch (cat) {
            case 1:
                // The text is parsed as a plain value, and toNormalized maps it through the level
                // parameter before it is stored.
                level.set(level.getParameter().toNormalized(ConfigStore.parseFloat(candid)), null);
                break;
            case 2:
                Integer source;
                // These codes match the indexes in getLabel. Any text not listed, such as "OFF",
                // falls to 0. The local source hides the field, which is why the field is written
                // as this.source.
                switch (candid) {
                    case "LR":
                        source = 1;
                        break;
                    case "LR+C":
                        source = 2;
                        break;
                    case "LRPFL":
                        source = 3;
                        break;
                    case "LRAFL":
                        source = 4;
                        break;
                    case "AUX56":
                        source = 5;
                        break;
                    case "AUX78":
                        source = 6;
                        break;
                    default:
                        source = 0;
                }
                this.source.set(source, this);
                break;
            case 3:
                sourceTrim.set(sourceTrim.getParameter().toNormalized(ConfigStore.parseFloat(candid)), null);
                break;
            case 7:
                // This looks up the exclusive slot by the name it was bound under in the
                // constructor.
                EffectTypeAdapter.putByKey(candid, bindByName("exclSolo"), null);
                break;
            case 10:
                dimAttenuation.set(dimAttenuation.getParameter().toNormalized(ConfigStore.parseFloat(candid)), null);
                break;
            case 11:
                EffectTypeAdapter.putByKey(candid, dim, null);
                break;
            case 12:
                // The mono slot was not kept in a field, so it is fetched through its typed key.
                EffectTypeAdapter.putByKey(candid, getTyped(ParamKeys.MONO), null);
                break;
            case 13:
                EffectTypeAdapter.putByKey(candid, delay.enabled, null);
                break;
            case 14:
                // Float.parseFloat throws NumberFormatException on text it cannot read. The other
                // float cases go through ConfigStore.parseFloat instead.
                delay.time.set(delay.time.getParameter().toNormalized(Float.parseFloat(candid)), null);
                break;
            case 16:
                EffectTypeAdapter.putByKey(candid, mute, null);
                break;
            // Unlisted indexes, for example 4, 5, 6, 8, 9 and 15, are ignored.
            default:
                break;
        }
    }

    @Override
    public Parameter2 getLabel() {
        Option[] sources = {new Option("Off", 0, 0), new Option("LR Bus", 1, 1), new Option("LR+M/C", 2, 2), new Option("LR PFL", 3, 3), new Option("LR AFL", 4, 4), new Option("Aux5/6", 5, 5), new Option("Aux 7/8", 6, 6),};
        return new SteppedSlider("Source", sources);
    }

    /**
     * Gives the monitor node a pair of sends: bus1 is reported as the input and bus2 as the
     * output.
     */
    public static final class SoloSends extends DataModelNode implements Links.LinkPair {
        public final ChannelSend bus1 = new ChannelSend();
        public final ChannelSend bus2 = new ChannelSend();

        @Override
        public final ChannelSend getOutput() { return bus2; }

        @Override
        public final ChannelSend getInput() { return bus1; }
    }
}
