/*
 * Builds a channel-strip editor from five child sections and binds them to a processor module
 * whenever process is called. Each section shows or hides itself depending on whether its model
 * data exists: the "proc" binding, the "busCfg" container, settingsState, and the alternate
 * auto-source parameter. A SelectionWatcher carrying an ActionCallback of kind 0 rebinds the
 * input-gain view when the source selection changes, and getRoot detaches that watcher again. The
 * gear buttons in AutoSourceSection open a GearPathView popup, which selects its signal group on
 * the control store when created and sets that group again when its getRoot runs.
 */
package blob.processoreditors;

import blob.presetgrid.DownloadTask;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.effects10.EffectListView;
import blob.gearview.GearPanel;
import blob.gesture.SimpleActorGroup;
import blob.eq3.EqParams;
import blob.textlabel.TextLabel;
import blob.layout.BusPanelBase;
import blob.layout.RoutingPage;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutBox;
import blob.layout4.PaddingLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.SplitLayout;
import blob.netheader.MultiFactory;
import blob.fxpanel.ObjectFactory;
import blob.listeners.IntListener;
import blob.control.ControlSink;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.RootNode;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.binding7.Slot;
import blob.popup.PopupMenu;
import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.Match;
import blob.routing13.IndexPair;
import blob.routing13.GroupList;
import blob.sections.Section;
import blob.automix2.SelectionWatcher;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.ui3.Widget;
import blob.dial.BarKnob;

import java.util.ArrayList;

public final class ChannelStripModule extends EffectListView {
    public final AutoSourceSection autoSourceSection = new AutoSourceSection(this.context);
    /**
     * Replaced on each process call and detached from the source-select slot in getRoot, and stays
     * null until process first runs.
     */
    public SelectionWatcher processor;
    /**
     * Rebound to the chosen InputChannel by ActionCallback kind 0 each time the watched selection
     * changes.
     */
    public final GearPanel.ChannelView inputGain = new GearPanel.ChannelView(this.context);
    public final PreampSection preampSection = new PreampSection(this.context);
    public final MonoSection monoSection = new MonoSection(this.context);
    public final ProcessingOrder orderSection = new ProcessingOrder(this.context);

    public ChannelStripModule(ActivityNavigator navigator) {
        super(navigator);
        this.inputGain.layoutMode = 2;
        addChild(this.autoSourceSection);
        addChild(this.inputGain);
        addChild(this.preampSection);
        addChild(this.monoSection);
        addChild(this.orderSection);
    }

    @Override
    public final void process(ProcessorModule p1, MixerBase<?> p2) {
        super.process(p1, p2);
        // Kind 0 with this module as target makes the callback unbind inputGain and bind it to the
        // InputChannel it receives.
        this.processor = new SelectionWatcher(p1, p2, new ActionCallback(0, this));
        ProcessingOrder order = this.orderSection;
        RootNode root = p1.root;
        // The order section appears only when the root resolves a "proc" binding, and its Order
        // button then gets a DownloadTask listener.
        if (root.bindByName("proc") != null) {
            order.orderControl.inputListener = new DownloadTask(order, p1, p2, 1);
            order.visible = true;
        } else {
            order.visible = false;
        }
        // With no "busCfg" container the mono section is hidden; otherwise its button is bound to
        // the container's MONO parameter.
        DataModelNode busConfig = root.findContainer("busCfg");
        MonoSection mono = this.monoSection;
        if (busConfig == null) {
            mono.visible = false;
        } else {
            mono.monoLabel.bind(busConfig.getTyped(ParamKeys.MONO), true);
            mono.visible = true;
        }
        // AutoSourceSection decides its own visibility from the settings it receives.
        this.autoSourceSection.applyRoute(p1, p2);
        PreampSection preamp = this.preampSection;
        PreFilterSection preampData = p1.settingsState;
        // Without settingsState the preamp section is hidden; otherwise trim drives eqLow, invert
        // drives the output button and the balance value drives eqHigh.
        if (preampData != null) {
            preamp.eqLow.bindModel(preampData.trim);
            preamp.outputLabel.bind(preampData.invert, true);
            preamp.eqHigh.bindModel(preampData.getTyped(((ParamKeys.PolarityKeys) null).BALANCE));
            preamp.visible = true;
        } else {
            preamp.visible = false;
        }
        // Layout is recomputed only once a width is known, so a process call before the first
        // layout pass only binds models.
        if (boundsWidth > 0.0f) {
            updateLayout();
        }
    }

    @Override
    public final Widget[] getChildEffects() {
        // Lists seven widgets, with the inherited levelMeter and fader placed between this class's
        // own sections.
        return new Widget[]{this.autoSourceSection, this.inputGain, this.preampSection, this.levelMeter, this.monoSection, this.fader, this.orderSection};
    }

    @Override
    public final void getRoot() {
        Slot<Integer> selected;
        super.getRoot();
        SelectionWatcher watcher = this.processor;
        // Runs after the base teardown and removes the watcher only when process has created one
        // and its section still has a source-select slot.
        if (watcher != null && (selected = watcher.section.getSourceSelect()) != null) {
            selected.removeListener(watcher);
        }
    }

    /**
     * Holds an auto-source toggle and two gear buttons with indices 0 and 1, and this section is
     * the listener for both gear buttons.
     */
    public static final class AutoSourceSection extends RoutingPage implements IntListener {
        public final SoloButton autoSrc;
        public final SoloButton gearFirst;
        public final SoloButton gearSecond;
        public MixerBase<?> source;
        public ChannelSection sourceInfo;

        public AutoSourceSection(ActivityNavigator w) {
            super(w);
            this.autoSrc = new SoloButton(this.context, "Auto src");
            // Gear buttons have empty labels and hidden menu indicators.
            this.gearFirst = new SoloButton(this.context, "");
            this.gearSecond = new SoloButton(this.context, "");
            this.gearFirst.menuIndicator.visible = false;
            this.gearSecond.menuIndicator.visible = false;
            this.gearFirst.index = 0;
            this.gearSecond.index = 1;
            this.gearFirst.inputListener = this;
            this.gearSecond.inputListener = this;
            addChild(this.gearFirst);
            addChild(this.gearSecond);
            addChild(this.autoSrc);
        }

        @Override
        public final void applyRoute(ProcessorModule p1, MixerBase<?> p2) {
            super.applyRoute(p1, p2);
            ChannelSection section = p1.settings;
            ChannelSection sel = section;
            this.source = p2;
            this.sourceInfo = sel;
            Slot autoSrcParam = sel.getTyped(EqParams.altAutoParam);
            if (autoSrcParam != null) {
                this.autoSrc.bind(autoSrcParam, true);
                this.visible = true;
            } else {
                this.visible = false;
            }
        }

        @Override
        public final void attachNode(ColumnLayout p1) {
            // Places the auto-source toggle between the two gear buttons in one row, which is not
            // the order in which they were added as children.
            ExpandLayout panel = new ExpandLayout(Dimens.gap, 0);
            panel.add(this.gearFirst);
            panel.add(this.autoSrc);
            panel.add(this.gearSecond);
            panel.pack();
            p1.add(panel);
        }

        @Override
        public final void onIntChanged(int sideIndex) {
            // The argument indexes taps, so it must be a valid tap index; the first source's range
            // is then looked up in mixer group list 0 with its second and first values in that
            // order. For example, argument 1 reads taps[1].sources[0].range() and passes (second,
            // first) to findAtInGroup.
            IndexPair gear = this.sourceInfo.taps[sideIndex].sources[0].range();
            GroupList group = this.source.createBridge().groupsAt(0);
            Match<SignalSource> pr = group.findAtInGroup(gear.second, gear.first);
            // No matching source means no popup is opened.
            if (pr == null) {
                return;
            }
            new GearPathView(this.context, this.source, pr).show();
        }
    }

    /**
     * Preamp controls: an output toggle, two bar knobs, a header label and a styled input-stage
     * area that sits beside the drawn knob column.
     */
    public static final class PreampSection extends SimpleActorGroup {
        public final TextLabel preampEffect;
        public final SoloButton outputLabel;
        public final BarKnob eqHigh;
        public final BarKnob eqLow;
        public final StyledArea inputStage;

        public PreampSection(ActivityNavigator w) {
            super(w);
            this.inputStage = new StyledArea(this.context);
            this.preampEffect = new TextLabel(this.context, "Preamp");
            this.eqLow = new BarKnob(this.context);
            this.eqHigh = new BarKnob(this.context);
            this.outputLabel = new SoloButton(this.context, "");
            addChild(this.inputStage);
            addChild(this.eqLow);
            addChild(this.eqHigh);
            addChild(this.outputLabel);
            addChild(this.preampEffect);
        }

        @Override
        public final Overlay createDrawable() {
            float gap = Dimens.gap;
            ColumnLayout col1 = new ColumnLayout(gap, 0);
            col1.add(this.outputLabel);
            col1.add(this.eqLow);
            col1.add(this.eqHigh);
            ArrayList objs = ObjectFactory.finishLayout(col1);
            ColumnLayout col12 = MultiFactory.addAndCreateEntry(objs, col1, 0, 0.0f);
            col12.alignment = 2;
            col12.alignment = 0;
            final TextLabel preampEffect = this.preampEffect;
            if (preampEffect != null) {
                PaddingLayout header = PaflFactory.createFader(preampEffect, 0.0f);
                header.bottom = 0.0f;
                header.pack();
                col12.add(header);
            }
            // The first object from finishLayout must be an Overlay or this cast throws; it is
            // padded by the gap before being put into the split.
            Overlay inputStageDraw = (Overlay) objs.get(0);
            PaddingLayout padded = new PaddingLayout(inputStageDraw);
            padded.setPadding(gap);
            padded.pack();
            final StyledArea centerLayout = this.inputStage;
            col12.add(new SplitLayout(padded, centerLayout));
            col12.pack();
            float baseLine = col12.size.x;
            return col12;
        }
    }

    /**
     * A single Mono toggle, placed in a row whose spacing is four times the standard gap.
     */
    public static final class MonoSection extends BusPanelBase {
        public final SoloButton monoLabel;

        public MonoSection(ActivityNavigator w) {
            super(w);
            this.monoLabel = new SoloButton(this.context, "Mono");
            addChild(this.monoLabel);
        }

        @Override
        public final LayoutBox buildRoot() {
            FlowLayout2 panel = new ExpandLayout(Dimens.gap * 4.0f, 0);
            panel.add(this.monoLabel);
            return panel;
        }
    }

    /**
     * A section titled "Processing" holding one Order button, whose listener and visibility are
     * set by ChannelStripModule.process.
     */
    public static final class ProcessingOrder extends Section {
        public final SoloButton orderControl;

        public ProcessingOrder(ActivityNavigator w) {
            super(w, "Processing", 2);
            this.orderControl = new SoloButton(w, "Order", 0);
            addChild(this.orderControl);
        }
    }

    /**
     * Popup that shows a channel strip bound to a matched signal source, titled from the source
     * and its group, and that records the group's index in mixer group list 0.
     */
    public static final class GearPathView extends PopupMenu {
        public final ControlSink meter;
        public final blob.inputstrip.ChannelStrip view;
        public final int slot;

        public GearPathView(ActivityNavigator context, MixerBase<?> mixer, Match<SignalSource> em) {
            super(context);
            this.view = new blob.inputstrip.ChannelStrip(this.context);
            this.meter = mixer.engine.getStore();
            SignalSource node = em.item;
            SignalGroup<SignalSource> chain = em.group;
            setTitle(SignalSource.describeWithGroup(chain, node));
            this.view.bindNode(chain, node);
            GroupList bus = mixer.createBridge().groupsAt(0);
            // Linear scan comparing groups by reference, where the first identical group wins. For
            // example, a chain at index 2 gives slot 2 and setSelection(4096, 2, chain.id).
            int i = 0;
            while (true) {
                if (i < bus.groups.size()) {
                    SignalGroup<?> entry = bus.getGroup(i);
                    if (entry == chain) {
                        this.slot = i;
                        this.meter.setSelection(4096, this.slot, chain.id);
                        break;
                    } else {
                        i++;
                    }
                } else {
                    // When the chain is not found the slot falls back to 0 and no selection call
                    // is made.
                    this.slot = 0;
                    break;
                }
            }
            addChild(this.view);
        }

        @Override
        public final float computeWidth(float p1, float p2) {
            // Both width and height come from the view's metrics, and the offered sizes are
            // ignored.
            return this.view.getMetrics().x;
        }

        @Override
        public final float computeHeight(float p1, float p2) {
            return this.view.getMetrics().y;
        }

        @Override
        public final void layoutItems(float p1, float p2, float p3, float p4) {
            // The strip fills the popup's entire layout bounds.
            this.view.setBounds(p1, p2, p3, p4);
        }

        @Override
        public final void getRoot() {
            // Sends a one-element array with the stored slot before the base teardown, even when
            // the slot fell back to 0.
            int[] slots = {this.slot};
            this.meter.setGroups(4096, slots);
            super.getRoot();
        }
    }
}
