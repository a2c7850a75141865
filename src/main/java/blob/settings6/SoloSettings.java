/*
 * Builds the solo and monitor preference tree rooted at "/config/solo". Four booleans (mono, CH
 * AFL, Bus AFL and Dim PFL) bind directly on this node. A list node keyed "ch" holds the monitor
 * node, which binds level and mute and has a "src" child (source index and trim) and a "dim" child
 * (dim on and attenuation). Every slot is routed through edit, and one ConfigStore listener turns
 * incoming text values at indices 1 to 10 into slot writes. The source slot receives this object
 * as its label provider, and getLinks exposes the monitor node.
 */
package blob.settings6;

import blob.zr.Links;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.config.ConfigStore;
import blob.param.curve.HasLabel;
import blob.dynamics2.ParamKeys;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys.MonitorKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.param4.Parameter2;
import blob.dispatch2.Sink;
import blob.binding7.Slot;
import blob.settings4.SoloStrip;
import blob.tree.TreeNode;

public class SoloSettings extends DataModelNode implements Links, HasLabel
{
    private static final String chAflKey = "chAfl";
    private static final String busAflKey = "busAfl";
    /**
     * Prefix of every preference path created in the constructor.
     */
    private static final String soloPath = "/config/solo";

    /**
     * The monitor node that holds level, mute, dim and source; getLinks returns it as the only
     * link.
     */
    private final SoloStrip.SoloSends monitor;
    /**
     * These public slots are assigned once in the constructor. The ConfigStore listener reads
     * level, source, sourceTrim, dimAttenuation, dim and mute through these fields when it runs,
     * while the mono, CH AFL, Bus AFL and Dim PFL slots are captured locals.
     */
    public Slot<Float> level;
    public Slot<Boolean> mute;
    public Slot<Boolean> dim;
    public Slot<Float> dimAttenuation;
    public Slot<Integer> source;
    public Slot<Float> sourceTrim;

    public SoloSettings(MixerBase<?> mixer, Sink edit)
    {
        monitor = new SoloStrip.SoloSends();
        
        Slot<Boolean> monoSlot = mixer.dataSource.booleanPref(soloPath+"/mono", false);
        edit.route(1, monoSlot);
        bindTyped(ParamKeys.MONO, monoSlot);
        
        Slot<Boolean> chmodeSlot = mixer.dataSource.booleanPref(soloPath+"/chmode", false);
        edit.route(1, chmodeSlot);
        bindValue(chAflKey, chmodeSlot).name = "CH AFL";
        // Bus AFL is the only one of these four booleans that defaults to true.
        Slot<Boolean> busmodeSlot = mixer.dataSource.booleanPref(soloPath+"/busmode", true);
        edit.route(1, busmodeSlot);
        bindValue(busAflKey, busmodeSlot).name = "Bus AFL";
        Slot<Boolean> dimPflSlot = mixer.dataSource.booleanPref(soloPath+"/dimpfl", false);
        edit.route(1, dimPflSlot);
        bindValue("dimPfl", dimPflSlot).name = "Dim PFL";

        ListNode solo = new ListNode();
        solo.getModel().key = "ch";
        monitor.getModel().name = "Monitor";
        
        // Level starts at 0 and uses the routing decay curve; trim and dim attenuation below use
        // the offset and time curves.
        Slot<Float> levelSlot = mixer.dataSource.scopedFloatPref(soloPath+"/level", 0f, mixer.routing.decayCurve);
        monitor.bindTyped(MonitorKeys.ChannelKeys.gainKey, levelSlot); // binds level
        this.level = levelSlot;
        edit.route(1, this.level);
        
        Slot<Boolean> muteSlot = mixer.dataSource.booleanPref(soloPath+"/mute", false);
        monitor.bindTyped(MonitorKeys.ChannelKeys.phantomKey, muteSlot); // binds mute
        this.mute = muteSlot;
        edit.route(1, this.mute);
        
        DataModelNode dimNode = new DataModelNode();
        dimNode.getModel().key = "dim";
        
        Slot<Boolean> dimSlot = mixer.dataSource.booleanPref(soloPath+"/dim", false);
        dimNode.bindTyped(ParamKeys.ON, dimSlot); // binds dim
        this.dim = dimSlot;
        edit.route(1, dim);
        Slot<Float> dimAttSlot = mixer.dataSource.scopedFloatPref(soloPath+"/dimatt", 0f, mixer.routing.timeCurve);
        edit.route(1, dimAttSlot);
        dimNode.bindTyped(ParamKeys.LEVEL, dimAttSlot); // binds dim attenuation
        dimAttenuation = dimAttSlot;
        monitor.addContainerChild(dimNode, false);

        DataModelNode sourceNode = new DataModelNode();
        TreeNode t = sourceNode.getModel();
        t.key = "src";
        t.name = "Source";
        // Source defaults to 4, which is "Aux" in getLabel, and this object is passed as the
        // HasLabel.
        Slot<Integer> src = mixer.dataSource.intPref(soloPath+"/source", 4, this);
        sourceNode.bindTyped(ParamKeys.SourceKeys.SRC, src).setHidden(); // binds source
        this.source = src;
        edit.route(1, src);

        Slot<Float> trimSlot = mixer.dataSource.scopedFloatPref(soloPath+"/sourcetrim", 0f, mixer.routing.offsetCurve);
        sourceNode.bindTyped(ParamKeys.PolarityKeys.TRIM, trimSlot); // binds trim
        sourceTrim = trimSlot;
        edit.route(1, sourceTrim);

        // The attach order builds the tree bottom up: source and dim go under monitor, monitor
        // under the "ch" list, and the list under this node.
        monitor.addContainerChild(sourceNode, false);
        monitor.addContainerChild(dimNode, false);
        solo.addContainerChild(monitor, false);
        addContainerChild(solo, false);

        // Index 1 is level, 2 source, 3 trim, 4 CH AFL, 5 Bus AFL, 6 dim attenuation, 7 dim, 8
        // mono, 9 mute and 10 Dim PFL; other indices do nothing.
        edit.put(new ConfigStore(soloPath, (index, value) ->
        {
            switch(index)
            {
                case 1:
                    Slot<Float> levelTarget = level;
                    // The text is parsed by ConfigStore.parseValue and then normalized through the
                    // slot's own parameter before it is stored.
                    levelTarget.set(levelTarget.getParameter().normalize(ConfigStore.parseValue(value)), null);
                    break;
                case 2:
                    // Prefixes are tested from most to least specific. "LRPFL" and "LRAFL" come
                    // before "LR", and the bus pairs come before plain "Bus", because
                    // startsWith("LR") also matches "LRPFL". For example, "LRAFL" gives 3 and
                    // "Bus34" gives 13, and any value starting with "O" gives 0.
                    if (value.startsWith("O"))
                    {
                        source.set(0, null);
                    }
                    else if (value.startsWith("LRPFL"))
                    {
                        source.set(2, null);
                    }
                    else if (value.startsWith("LRAFL"))
                    {
                        source.set(3, null);
                    }
                    else if (value.startsWith("LR"))
                    {
                        source.set(1, null);
                    }
                    else if(value.startsWith("AUX"))
                    {
                        // The prefixes "AUX" and "USB" are upper case, so "Aux" matches no branch
                        // and leaves source unchanged.
                        source.set(4, null);
                    }
                    else if(value.startsWith("USB"))
                    {
                        source.set(5, null);
                    }
                    else if (value.startsWith("Bus12"))
                    {
                        source.set(12, null);
                    }
                    else if (value.startsWith("Bus34"))
                    {
                        source.set(13, null);
                    }
                    else if (value.startsWith("Bus34"))
                    {
                        source.set(13, null);
                    }
                    else if (value.startsWith("Bus56"))
                    {
                        source.set(14, null);
                    }
                    else if (value.startsWith("Bus"))
                    {
                        // single buses follow the fixed sources, starting at 6
                        int last = Integer.parseInt(value.substring(3));
                        // For example, "Bus3" parses to 3 and selects 8, which is "Bus 3" in
                        // getLabel. A rest that is not a number, such as "Bus x", makes parseInt
                        // throw.
                        source.set(5 + last, null);
                    }
                    break;
                case 3:
                    Slot<Float> trimTarget = sourceTrim;
                    // Unlike level, trim is parsed with Float.parseFloat, so malformed text throws
                    // NumberFormatException; the result is then normalized in the same way.
                    trimTarget.set(trimTarget.getParameter().normalize(Float.parseFloat(value)), null);
                    break;
                case 4:
                    // A value starting with "A" sets true and any other value sets false, so "AFL"
                    // gives true and "PFL" gives false.
                    chmodeSlot.set(value.startsWith("A"), null);
                    break;
                case 5:
                    busmodeSlot.set(value.startsWith("A"), null);
                    break;
                case 6:
                    Slot<Float> attTarget = dimAttenuation;
                    attTarget.set(attTarget.getParameter().normalize(Float.parseFloat(value)), null);
                    break;
                case 7:
                    // Indices 7 to 10 pass the text to EffectTypeAdapter.putByKey together with
                    // the target boolean slot.
                    EffectTypeAdapter.putByKey(value, dim, null);
                    break;
                case 8:
                    EffectTypeAdapter.putByKey(value, monoSlot, null);
                    break;
                case 9:
                    EffectTypeAdapter.putByKey(value, mute, null);
                    break;
                case 10:
                    EffectTypeAdapter.putByKey(value, dimPflSlot, null);
                    break;
            }
        }));
    }

    @Override
    public final LinkPair[] getLinks()
    {
        return new LinkPair[] { monitor };
    }

    @Override
    public final Parameter2 getLabel()
    {
        Option options[] = new Option[15];
        options[0] = new Option("Off", 0, 0);
        options[1] = new Option("LR", 1, 1);
        options[2] = new Option("LR PFL", 2, 2);
        options[3] = new Option("LR AFL", 3, 3);
        options[4] = new Option("Aux", 4, 4);
        options[5] = new Option("USB 17/18", 5, 5);
        options[6] = new Option("Bus 1", 6, 6);
        options[7] = new Option("Bus 2", 7, 7);
        options[8] = new Option("Bus 3", 8, 8);
        options[9] = new Option("Bus 4", 9, 9);
        options[10] = new Option("Bus 5", 10, 10);
        options[11] = new Option("Bus 6", 11, 11);
        options[12] = new Option("Bus 1/2", 12, 12);
        options[13] = new Option("Bus 3/4", 13, 13);
        options[14] = new Option("Bus 5/6", 14, 14);
        return new SteppedSlider("Source", options);
    }
}
