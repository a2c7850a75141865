/*
 * PlyPanel whose menu offers "Setup" only when the current ply is a ChannelControl; action 0 opens
 * a RecordArmConfig popup for that channel. The popup lists every input-bus channel, followed by
 * one placeholder module per member of routing group 0. Each strip is labelled from channelLabels
 * by its index, and each strip's gate is bound to one bit of the channel's bindings, so strip i
 * toggles the bit 1<<i.
 */
package blob.mixer7;

public final class RecordPage extends blob.ply.PlyPanel
{
    @Override public final void buildMenu(blob.menu3.MenuEntry menu)
    {
        if(currentPly instanceof blob.dsp.control.ChannelControl)
            menu.addEntry("Setup", 0, 0, "gear");
    }

    @Override public final boolean onAction(int action, blob.ui3.Widget source)
    {
        // The cast relies on buildMenu offering the Setup entry only when the current ply is a
        // ChannelControl.
        if(action == 0)
            new RecordArmConfig(navigator, mixer, (blob.dsp.control.ChannelControl) this.currentPly).removeFromParent();
        else
            return false;
        return true;
    }

    public RecordPage(blob.uihints.AndroidMeterView owner)
    {
        super(owner);
    }

    public static final class RecordArmConfig extends blob.popup.PopupMenu implements blob.layout.MultiChannelPanel.StripFactory
    {
        public final blob.mixsession.MixerBase<?> mixer;
        public final blob.layout.MultiChannelPanel channelStrip;
        public final blob.textlabel.TextLabel recordArmControl = new blob.textlabel.TextLabel(context, "Record Arm");
        /**
         * Indexes line up with the modules list, because both lists grow in the same order;
         * createStrip uses this to label strip i.
         */
        public final java.util.ArrayList channelLabels = new java.util.ArrayList<>();

        public RecordArmConfig(blob.screen.ActivityNavigator context, blob.mixsession.MixerBase<?> mixer, blob.dsp.control.ChannelControl channel)
        {
            super(context);
            this.mixer = mixer;
            setTitle("Config");
            java.util.ArrayList<blob.module.ProcessorModule> modules = new java.util.ArrayList<>();

            // Input channels come first in both lists, each with a label built from its own
            // module.
            for(blob.module.ProcessorModule m: mixer.getChannelsOf(mixer.model.inputBus))
            {
                channelLabels.add(blob.routing13.SignalSource.createFromSource(0, m));
                modules.add(m);
            }
            blob.patching.RoutingSourceProvider bridge = (blob.patching.RoutingSourceProvider) mixer.createBridge();
            blob.routing13.GroupList<blob.routing13.SignalSource> busList = bridge.buildChOutSources();
            blob.routing13.SignalGroup bus0 = bridge.patchRoot.getGroup(0);

            // one unnamed placeholder module per output of the first group
            for(int i = 0; i < bus0.members.size(); i++)
            {
                blob.routing13.LevelSource out = (blob.routing13.LevelSource) bus0.members.get(i);
                // Looks up the source at the position given by the output's balance and level
                // values; when none is found, the "N/A" label keeps the two lists aligned.
                blob.routing13.Match<blob.routing13.SignalSource> route = busList.findAtInGroup(out.balance.get(), out.level.get());
                if(route != null)
                    channelLabels.add(route.item);
                else
                    channelLabels.add(new blob.routing13.SignalSource(0, "N/A"));
                // Each placeholder has an empty name and a routing state on the input bus.
                blob.module.ProcessorModule m = blob.module.ProcessorModule.createWithName("");
                m.channelState = new blob.module.RoutingState(0, mixer.model.inputBus);
                modules.add(m);
            }
            this.channelStrip = new blob.layout.MultiChannelPanel(context, mixer, modules, this, false);
            blob.binding7.Slot[] rec = new blob.binding7.Slot[modules.size()];
            // One bit per module: for example, 3 inputs and 2 outputs give 5 slots with masks 1,
            // 2, 4, 8 and 16; because Java masks the shift count, 1<<32 is 1 again.
            for(int i = 0; i < rec.length; i++)
                rec[i] = new blob.binding4.BitFlagProperty(1<<i, channel.bindings);
            channelStrip.setGateStates(rec);
            addChild(recordArmControl);
            addChild(channelStrip);
        }

        @Override public final blob.layout.MultiChannelPanel.Strip createStrip(blob.screen.ActivityNavigator context, blob.module.ProcessorModule module, int index)
        {
            blob.channelstrip4.ChannelStripBase icon = new blob.channelstrip4.ChannelStripBase(context);
            icon.bindRoute((blob.routing13.SignalSource) channelLabels.get(index), null, index, mixer);
            return new blob.layout.MultiChannelPanel.StripAdapter(icon);
        }

        @Override public final float computeWidth(float x, float width)
        {
            // The popup has a fixed size of 8.5 by 5 units, whatever arguments are passed.
            return blob.f0.Dimens.unitWidth * 8.5f;
        }

        @Override public final float computeHeight(float y, float height)
        {
            return blob.f0.Dimens.unitHeight * 5f;
        }

        @Override public final void layoutItems(float x, float y, float width, float height)
        {
            // The Record Arm label sits on the left, with the strips filling the center.
            blob.layout4.BorderLayout layout = new blob.layout4.BorderLayout(blob.f0.Dimens.unit);
            layout.leftChild = recordArmControl;
            layout.centerChild = channelStrip;
            layout.setBounds(x, y, width, height);
        }

    }

}
