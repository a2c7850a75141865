/*
 * Assembles a dynamics view from a tabbed gate area, an input page, an insert section and a power
 * panel, and rebinds them each time process is called with a processor module. process first lets
 * the superclass handle the module. It then binds the insert mode of the first insert, applies the
 * input routing, and binds the power panel's group toggle, output balance knob and bus tap list.
 * It finally runs task 0 of the tab container. The insert section and the power panel parts are
 * hidden when the module lacks what they bind to. ChannelSection is a tab page that offers mixer
 * group names as choices for the module's first tap source.
 */
package blob.qu;

import blob.binding7.Slot;
import blob.sections.InsertModeSection;
import blob.sections.MixModeChannelStrip;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.overlay.Overlay;
import blob.effects10.EffectListView;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.groups.PowerPanel;
import blob.groups.RoutingSection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SinkSection;
import blob.binding4.BooleanIntProperty;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.screen.ActivityNavigator;
import blob.handlers.SourceFactory;
import blob.shapes.StyledArea;
import blob.layout.InputPage;
import blob.layout.TabContainer;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.model.Node2;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class DynamicsPage extends EffectListView
{
    public DynamicsPage(ActivityNavigator navigator)
    {
        super(navigator);
        addChild(gateSection);
        addChild(routingSection);
        addChild(insertSection);
        addChild(compressorSection);
    }

    public final TabContainer gateSection = new TabContainer(context, new SourceFactory(12));
    public final InputPage routingSection = new InputPage(context);
    public final InsertSection insertSection = new InsertSection(context);
    public final PowerPanel compressorSection = new PowerPanel(context);

    @Override
    public final void process(ProcessorModule source, MixerBase<?> bridge)
    {
        // The superclass runs first, before any of the sections below are rebound.
        super.process(source, bridge);

        { // insert
            InsertEffect[] inserts = source.inserts;
            InsertSection section = insertSection;
            // Only the first insert is used, and it must be an InsertModeSection or the cast
            // throws; a module with no inserts hides the whole insert section.
            if(inserts.length > 0)
            {
                InsertModeSection insertSection = (InsertModeSection) inserts[0];
                section.outputSection.bindValueSource(insertSection.insertModeParam);
                section.visible = true;
            }
            else
                section.visible = false;
        }

        routingSection.applyInput(source);

        {
            PowerPanel section = compressorSection;
            BaseListView routing = section.routing;
            BarKnob chargeSection = section.chargeSection;
            // source.main must be a MixModeChannelStrip for this cast to succeed.
            MixModeChannelStrip main = (MixModeChannelStrip) source.main;
            PowerPanel.GroupSection groupSection = section.groupSection;
            Slot<Boolean> mixModeToggle = main.mixModeToggle;
            // A null toggle means there is no group/mix mode to choose, so its selector is hidden
            // instead of bound.
            if(mixModeToggle == null)
                groupSection.visible = false;
            else
            {
                // The two labels become the bands of the list, and the boolean toggle is wrapped
                // in BooleanIntProperty so it can serve as the list's integer value source.
                String[] modes = {"Group", "Mix"};
                groupSection.groupModeToggle.bindSourceWithBands(new BooleanIntProperty(mixModeToggle), PeqBandControl.toBandArray(modes));
                groupSection.visible = true;
            }
            // This binding happens whether or not the mode toggle exists.
            chargeSection.bindModelNamed("Out Balance", main.mixModeFader);

            // find bus routing section
            Node2 busCfg = source.node.getChild("busCfg");
            // With no busCfg child, or when its TAP lookup leaves valueSource null, the tap list
            // is hidden.
            if(busCfg != null)
            {
                routing.bindValueSource(busCfg.getTyped(ParamKeys.SourceKeys.TAP));
                routing.setVisible(routing.valueSource != null);
            }
            else
                routing.setVisible(false);

            // The panel stays visible if any one of its three parts has something to show; for
            // example no toggle and no busCfg, but a visible knob, still shows the panel.
            section.visible = groupSection.visible || chargeSection.visible || (busCfg != null && routing.valueSource != null);
            // Layout is recomputed only once the panel has a width; a width of zero means it has
            // not been laid out yet.
            if(section.boundsWidth > 0f)
                section.updateLayout();
        }

        // Runs last, after every other section has been rebound.
        gateSection.runTask(0, bridge, source);
    }

    @Override
    public final Widget[] getChildEffects()
    {
        return new Widget[]{gateSection, routingSection, levelMeter, fader, insertSection, compressorSection};
    }

    public static final class InsertSection extends SimpleActorGroup
    {
        public InsertSection(ActivityNavigator navigator)
        {
            super(navigator);
            addChild(levelSection);
            addChild(insertSlot);
            addChild(outputSection);
        }

        public final StyledArea levelSection = new StyledArea(context);
        public final TextLabel insertSlot = new TextLabel(context, "Insert");
        public final BaseListView outputSection = new BaseListView(context);

        /**
         * Builds a column with the Insert label, padded with no bottom space, above a split of the
         * padded mode list and the level area.
         */
        @Override
        public final Overlay createDrawable()
        {
            ArrayList<Overlay> items = new ArrayList<Overlay>();
            float sep = Dimens.padding;

            items.add(outputSection);

            {
                ColumnLayout section = new ColumnLayout(0f, 0);
                section.alignment = 2;
                section.fill = 0;
                if(insertSlot != null)
                {
                    PaddingLayout label = PaflFactory.createFader(insertSlot, 0f);
                    label.bottom = 0.0f;
                    label.asLayout();
                    section.add(label);
                }

                {
                    PaddingLayout pd = new PaddingLayout(items.get(0));
                    pd.setPadding(sep);
                    pd.asLayout();
                    section.add(new SplitLayout(pd, levelSection));
                    section.asLayout();
                    float width = section.size.x;
                    return section;
                }
            }
        }
    }

    public static final class ChannelSection extends TabContainer.TabPage
    {
        public ChannelSection(ActivityNavigator navigator)
        {
            super(navigator);
        }

        @Override
        public final Widget createContent(ActivityNavigator navigator)
        {
            return new RoutingSection(navigator);
        }

        /**
         * The groups argument is replaced by the bridge's group list at index 0, so the caller's
         * value is not used.
         */
        @Override
        public final void bindSourceData(Binding sink, GroupList groups)
        {
            final RoutingSection routingSection = (RoutingSection) content;
            final ProcessorModule source = this.source;
            final MixerBase<?> bridge = this.sourceView;
            SinkSection[] sinks = source.settings.taps;
            // With no taps the routing content is hidden and left unbound.
            if(sinks.length == 0)
            {
                routingSection.setVisible(false);
                return;
            }
            routingSection.setVisible(true);
            routingSection.routingSource = source;
            groups = bridge.createBridge().groupsAt(0);
            int count = groups.groups.size();
            Holder[] items = new Holder[count];
            // One band per group, labelled with its name; for example three groups give three
            // entries in group order.
            for(int i = 0; i < count; i++)
                items[i] = Holder.of(groups.getGroup(i).name);
            // Only the first tap's first source is bound; a tap with an empty sources array would
            // throw here.
            routingSection.bindSourceWithBands(sinks[0].sources[0].source(), items);
        }
    }
}
