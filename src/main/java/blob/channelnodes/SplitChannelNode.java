/*
 * A channel node whose content shows a channel's active sends in a ChannelStripGroup. The split
 * flag is persisted under split, bound to the Show all toggle, and read only when a page is
 * created, so changing it affects pages built afterwards. Each process call refills the group,
 * copies its visibility to the page and lays it out again once the page has a width.
 */
package blob.channelnodes;

import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.effects10.EffectBase;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.e4.ObservingInfo;
import blob.screen.ActivityNavigator;
import blob.panel2.ChannelStripGroup;

public final class SplitChannelNode extends ChannelNodeBase {

    public boolean split;

    public static final class SplitChannelPage extends EffectBase
    {
        public SplitChannelPage(ActivityNavigator host, boolean split)
        {
            super(host);
            // With split set, the group's autoSize is turned off; otherwise its default is left as
            // it is.
            if (split) splitter.autoSize = false;
            addChild(splitter);
        }

        @Override
        public final void updateLayout()
        {
            splitter.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override
        public final void process(ProcessorModule module, MixerBase<?> mixer)
        {
            // A module without inserts gets an empty holder array instead of its active sends.
            Holder[] holders = !module.hasInserts()
                    ? new Holder[0] : module.main.getActiveSends(mixer);
            ChannelStripGroup splitter = this.splitter;
            splitter.setSources(mixer, module, holders);
            visible = splitter.visible;
            // Layout is skipped while the page has no width yet; updateLayout sizes the group to
            // the page bounds.
            if (boundsWidth > 0.0f)
            {
                updateLayout();
            }
        }

        /**
         * Field initializers run after super(host), so the group exists before the constructor
         * body adjusts it and adds it as a child.
         */
        public final ChannelStripGroup splitter = new ChannelStripGroup(context);

    }

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        return new SplitChannelPage(host, split);
    }

    public SplitChannelNode(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final void readProperties(int i, DevsonObject data)
    {
        super.readProperties(i, data);
        split = data.getBoolean("split", false);
    }

    @Override
    public final DevsonObject writeProperties()
    {
        DevsonObject data = super.writeProperties();
        data.putBoolean("split", split);
        return data;
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo info)
    {
        FormGroupList groups = new FormGroupList();
        FormGroup layout = new FormGroup("Layout");
        FieldSpec.BooleanFieldSpec toggle = FieldSpec.createToggle("Show all");
        toggle.bindSource(info, "split");
        toggle.hint = "sendsNoSplit.help";
        layout.addField(toggle);
        groups.add(layout);
        return groups;
    }

}
