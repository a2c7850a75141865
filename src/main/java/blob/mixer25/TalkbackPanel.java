/*
 * Builds the talkback setup screen from the mixer document's "tb" routing container. setup finds
 * that container, reloads the navigator and stops if it is missing, and otherwise builds a
 * TalkbackGroup once and shows it as the overlay. The group holds a global effect chain, one talk
 * button per channel that has a talk slot, two gain bars, a source section, and a tab bar with one
 * tab per routing link. The group acts as the tab bar's strip factory: createStrip(i) turns link i
 * into a TalkbackChannel, which holds a preamp strip, one effect chain per remaining child node
 * and one destination toggle per route. teardown releases the group so the next setup rebuilds it.
 */
package blob.mixer25;

import blob.mixer28.AbstractMixerScreen;
import blob.shapes.StyledArea;
import blob.gesture.SimpleActorGroup;
import blob.zr.RoutingNode;
import blob.fxpanel.ObjectFactory;
import blob.content.ContentLayout;
import blob.chain2.EffectChain;
import blob.surface.PaflFactory;
import blob.geom.Rect2;
import blob.overlay.Overlay;
import blob.values.ValueHolder;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.layout.TabContainer;
import blob.ui.PanelLayout;
import blob.dynamics2.ParamKeys;
import blob.routing21.Route;
import blob.ui3.Widget;
import blob.config.Config2;
import blob.scroll.VerticalScrollPane;
import blob.sections.Section;
import blob.tabs.TabBar;
import blob.send.ChannelSend;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.controls5.SourceView;
import blob.tabs.ScrollTabBar;
import blob.tabs.TabSpec;
import blob.f0.Dimens;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.binding7.Slot;
import blob.uihints.AndroidMeterView;
import blob.widgets.DestinationToggle;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;

import java.util.ArrayList;
import java.util.List;

public final class TalkbackPanel extends Config2 {
    public TalkbackGroup talkbackGroup;

    public TalkbackPanel(AndroidMeterView view, int root) {
        super(view, root);
    }

    @Override
    public final void setup() {
        navigator.setSubtitle("Mixer Setup");
        navigator.setTitle("Talkback");
        final MixerBase<?> mixer = this.mixer;
        final DataModelNode root = mixer.document;
        final DataModelNode node = root.findChildContainer("tb");
        // Casting a null lookup result yields null, so the check below also covers a document
        // without a "tb" container.
        final RoutingNode routing = (RoutingNode) node;
        if (routing == null) {
            navigator.reload();
            return;
        }
        // The group is built only once and reused until teardown clears it.
        if (talkbackGroup == null) {
            talkbackGroup = new TalkbackGroup(navigator, routing, mixer);
        }
        navigator.setOverlay(talkbackGroup);
    }

    @Override
    public final void teardown() {
        if (talkbackGroup != null) {
            talkbackGroup.release();
            talkbackGroup = null;
        }
    }

    public static final class TalkbackGroup extends ContentLayout implements TabBar.StripFactory {
        public final MixerBase<?> host;
        public final Section talkBus;
        public final Section sourceBus;
        public final EffectChain globalStrip;
        public final ScrollTabBar leftGain;
        public final ScrollTabBar rightGain;
        /**
         * These are the routing node's links; tab index i and createStrip(i) both refer to
         * channelParams[i].
         */
        public final RoutingNode.RoutingItem[] channelParams;
        public final TabBar talkbackStrip;
        public final TabContainer.TabPageImpl meter;

        public TalkbackGroup(ActivityNavigator ui, RoutingNode root, MixerBase<?> mixer) {
            super(ui);
            this.host = mixer;
            this.talkBus = new Section(context, "Talk", 2);
            this.sourceBus = new Section(context, "Source", 2);
            this.leftGain = new ScrollTabBar(context, 2);
            this.rightGain = new ScrollTabBar(context, 2);
            this.meter = new TabContainer.TabPageImpl(context);
            final AbstractMixerScreen screen = ui.app.context;
            layout.setTabs(screen.engine.getMeterSpecs());
            globalStrip = new EffectChain(ui, root, "Global");
            channelParams = root.getLinks();
            // Specs are built in the same order as channelParams, so tab i shows link i's display
            // name.
            final TabSpec[] specs = new TabSpec[channelParams.length];
            for (int i = 0; i < channelParams.length; i++) {
                final RoutingNode.RoutingItem channel = channelParams[i];
                specs[i] = new TabSpec(i, channel.getInfo().getDisplayName());
                final Slot talk = channel.getTyped(SettingKeys.TalkbackKeys.TalkKeys.talkKey);
                // Only links that expose the talk key get a button, so talkBus can hold fewer
                // buttons than the bar has tabs.
                if (talk != null) {
                    SoloButton talkButton = new SoloButton(ui, channel.getInfo().getDisplayName());
                    talkButton.bindStateAndShow(talk, true);
                    talkBus.addChild(talkButton);
                }
            }
            talkbackStrip = new TabBar(ui, specs, this);
            addChild(globalStrip);
            addChild(talkbackStrip);
            addChild(talkBus);
            addChild(leftGain);
            addChild(rightGain);
            sourceBus.addChild(meter);
            addChild(sourceBus);
            Binding route = root.getRoute();
            ValueHolder settings = root.getSettings();
            TabContainer.TabPage page = meter;
            GroupList<SignalSource> groups = mixer.createBridge().rootGroups();
            Widget content = page.content;
            // Without a route the source view is hidden instead of being bound.
            if (route != null) {
                ((SourceView) content).bindSource(route, groups, mixer);
            } else {
                ((SourceView) content).setVisible(false);
            }
            // With settings present, the page listens for changes and starts from the current
            // value; otherwise it shows PreampControl.DEFAULT. updateVisibility then runs on
            // whichever state was applied.
            page.binding = settings;
            if (settings != null) {
                settings.addListener(page);
                page.applyState(settings.get());
            } else {
                page.applyState(PreampControl.DEFAULT);
            }
            page.updateVisibility();
            Slot selection = talkbackStrip.selection;
            // Writes 0 into the tab bar's selection slot so the first tab is selected once the
            // group is built.
            selection.transfer(Integer.valueOf(0), null, selection);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            float unit = Dimens.UNIT;
            ColumnLayout mainRow = new ColumnLayout(unit, 0);
            // An invisible global strip is left out of the column, so it takes no space.
            if (globalStrip.visible) {
                mainRow.addChild(globalStrip);
            }
            // The main column (global strip and talk buttons) sits beside the left gain bar in the
            // top row of the border layout.
            mainRow.addChild(talkBus);
            ExpandLayout gainRow = new ExpandLayout(Dimens.UNIT, 0);
            gainRow.alignment = 1;
            mainRow.asLayout();
            gainRow.addChild(mainRow);
            leftGain.position.y = height;
            gainRow.addChild(leftGain);
            BorderLayout borderLayout = new BorderLayout(2.0f * Dimens.UNIT);
            gainRow.asLayout();
            borderLayout.topChild = gainRow;
            ExpandLayout expandLayout = new ExpandLayout(Dimens.UNIT, 0);
            expandLayout.alignment = 1;
            expandLayout.addChild(rightGain);
            // The source section follows the meter page's visibility, which updateVisibility set
            // in the constructor, and joins the right column only when visible.
            sourceBus.visible = meter.visible;
            if (sourceBus.visible) {
                expandLayout.addChild(sourceBus);
            }
            rightGain.position.y = height;
            expandLayout.asLayout();
            borderLayout.rightChild = expandLayout;
            // The tab strip fills the centre of the border layout, below the gain row and left of
            // the right column.
            borderLayout.centerChild = new AlignLayout(talkbackStrip);
            borderLayout.setBounds(x, y, width, height);
            borderLayout.setBounds(x, y, width, height);
        }

        @Override
        public final Widget createStrip(int index) {
            // The tab bar's index must lie in 0..channelParams.length-1, which holds because the
            // specs were numbered that way.
            RoutingNode.RoutingItem source = channelParams[index];
            return new TalkbackChannel(context, source, host);
        }
    }

    public static final class TalkbackChannel extends SimpleActorGroup {
        public final StyledArea inputBus;
        public final PreampStrip preamp;
        public final ArrayList<EffectChain> channels;
        public final TalkbackDestinations mixOut;

        public TalkbackChannel(ActivityNavigator ui, RoutingNode.RoutingItem source, MixerBase<?> mixer) {
            super(ui);
            this.inputBus = new StyledArea(context);
            this.channels = new ArrayList<>();
            this.mixOut = new TalkbackDestinations(context);
            final PreampStrip preampStrip = new PreampStrip(mixer, ui);
            this.preamp = preampStrip;
            addChild(inputBus);
            addChild(preampStrip);
            final Node2 preampNode = source.getChild("preamp");
            final BarKnob filter = preampStrip.filter;
            // The knob starts hidden; binding the gain slot below is the only step here that may
            // change that.
            filter.visible = false;
            final ChannelSend bus = source.getBus();
            final PeakMeter preampGain = preampStrip.preampGain;
            preampGain.setSource(bus);
            // Phantom and gain are bound only when the link has a "preamp" child; otherwise the
            // button and knob stay unbound.
            if (preampNode != null) {
                Slot phantom = preampNode.getTyped(ParamKeys.PHANTOM);
                preampStrip.dynamics.bindStateAndShow(phantom, true);
                Slot gain = preampNode.getTyped(ParamKeys.GAIN);
                filter.bindModel(gain);
            }
            // The preamp strip shows when either its meter or its knob is visible after binding,
            // and updateLayout leaves it out otherwise.
            preampStrip.visible = preampGain.visible || filter.visible;
            addChild(mixOut);
            for (Node2 node : source.getChildren()) {
                // Hidden nodes are skipped, and "preamp" and "dest" are left out because they are
                // shown by the preamp strip and the destination toggles.
                if (!node.getInfo().isHiddenInherited() && !node.getKey().equals("preamp") && !node.getKey().equals("dest")) {
                    EffectChain section = new EffectChain(ui, node, node.getInfo().getDisplayName());
                    addChild(section);
                    channels.add(section);
                }
            }
            // one toggle per destination route, bound to the matching child of "dest"
            final TalkbackDestinations destinations = mixOut;
            // Route i is paired with child i of "dest", so "dest" must have at least as many
            // children as getItems returns routes.
            final DataModelNode destNode = source.findChildContainer("dest");
            final ArrayList routes = source.getItems();
            for (int i = 0; i < routes.size(); i++) {
                DestinationToggle toggle = new DestinationToggle(mixer, destinations.context);
                toggle.setRoute((blob.module.ProcessorModule) routes.get(i));
                toggle.bindStateAndShow(destNode.getChildren().get(i).getValueBinding(), true);
                destinations.destinations.add(toggle);
                destinations.content.addChild(toggle);
            }
            // Both stay at -1 until updateLayout writes the strip's computed width and height into
            // them.
            position.x = -1.0f;
            position.y = -1.0f;
        }

        @Override
        public final void updateLayout() {
            // The preamp (when visible) and each effect chain sit side by side in one row above
            // the destination panel.
            ExpandLayout sourceRow = new ExpandLayout(Dimens.UNIT, 0);
            sourceRow.alignment = 1;
            if (preamp.visible) {
                sourceRow.addChild(preamp);
            }
            for (EffectChain v : channels) {
                sourceRow.addChild(v);
            }
            BorderLayout mainLayout = new BorderLayout(Dimens.UNIT);
            mainLayout.overflowMode = 1;
            mainLayout.minWidth = Dimens.ROW_HEIGHT;
            sourceRow.asLayout();
            mainLayout.topChild = sourceRow;
            mainLayout.centerChild = mixOut;
            float availableWidth = boundsWidth;
            float width = sourceRow.preferredSize.x;
            float minWidth = 14.0f * Dimens.UNIT + width;
            // Width is the row's preferred width plus 14 units, plus 9.6 row heights, capped at
            // the available width. For example, with UNIT 8, ROW_HEIGHT 40 and a 200-wide row:
            // 112+200+384 = 696, so 600 of available width gives 600.
            float mainWidth = Math.min(availableWidth, minWidth + 8.0f * Dimens.ROW_HEIGHT * 1.2f);
            PaddingLayout padLayout = new PaddingLayout(mainLayout);
            padLayout.asLayout();
            new ArrayList<>();
            padLayout.setBounds(boundsX, boundsY, mainWidth, boundsHeight);
            Rect2 mainBounds = padLayout.getBounds();
            float inputHeight = mainBounds.height;
            float inputX = mainBounds.x;
            float inputY = mainBounds.y;
            float inputWidth = mainBounds.width;
            // The input background gets the padded bounds of the whole layout, so it spans the
            // entire strip.
            inputBus.setBounds(inputX, inputY, inputWidth, inputHeight);
            mainLayout.measureHeight();
            PaddingLayout prefLayout = new PaddingLayout(mainLayout);
            prefLayout.asLayout();
            new ArrayList<>();
            float measuredHeight = prefLayout.preferredSize.y;
            // The reported height is the padded layout's preferred height plus two units, stored
            // with mainWidth as the strip's position values.
            float totalHeight = Dimens.UNIT * 2.0f + measuredHeight;
            position.y = totalHeight;
            position.x = mainWidth;
        }
    }

    /**
     * A panel titled "Destination" whose body children are the toggle list, while the toggles
     * themselves are placed in a vertical scroll pane used as content.
     */
    public static final class TalkbackDestinations extends PanelLayout {
        public final ArrayList destinations = new ArrayList<>();

        public TalkbackDestinations(ActivityNavigator ui) {
            super(ui, "Destination", true);
            VerticalScrollPane scroll = new VerticalScrollPane(ui);
            content = scroll;
            addChild(scroll);
        }

        @Override
        public final List<? extends Widget> getBodyChildren() {
            return destinations;
        }
    }

    public static final class PreampStrip extends Section {
        public final PeakMeter preampGain;
        public final BarKnob filter;
        public final PhantomPowerButton dynamics;

        public PreampStrip(MixerBase mixer, ActivityNavigator ui) {
            super(ui, "Preamp", 2);
            this.dynamics = new PhantomPowerButton(context);
            this.filter = new BarKnob(context);
            this.preampGain = new PeakMeter(mixer, ui);
            preampGain.position.y = Dimens.PAD * 2.0f;
            addChild(preampGain);
            addChild(dynamics);
            addChild(filter);
        }

        @Override
        public final Overlay buildGraph() {
            // The button and knob are stacked in a left column beside the meter, and the row is
            // finished into views whose first entry becomes the padded root.
            ExpandLayout sourceRowLayout = new ExpandLayout(Dimens.UNIT, 0);
            ColumnLayout leftColumn = new ColumnLayout(Dimens.UNIT, 0);
            leftColumn.addChild(dynamics);
            leftColumn.addChild(filter);
            leftColumn.asLayout();
            sourceRowLayout.addChild(leftColumn);
            sourceRowLayout.addChild(preampGain);
            ArrayList views = ObjectFactory.finishLayout(sourceRowLayout);
            float unit = Dimens.UNIT;
            ColumnLayout mainColumn = MultiFactory.addAndCreateEntry(views, sourceRowLayout, 0, 0.0f);
            mainColumn.alignment = 2;
            mainColumn.fill = 0;
            // The title row is added only when the section has a title label, with its bottom
            // padding removed.
            if (titleLabel != null) {
                PaddingLayout titleLayout = PaflFactory.createFader(titleLabel, 0.0f);
                titleLayout.bottom = 0.0f;
                titleLayout.asLayout();
                mainColumn.addChild(titleLayout);
            }
            Overlay root = (Overlay) views.get(0);
            PaddingLayout inputLayout = new PaddingLayout(root);
            inputLayout.setPadding(unit);
            inputLayout.asLayout();
            // The padded root is split with the section's area and added below the title in the
            // right-aligned main column, which is returned as the graph.
            SplitLayout sourceSwitcher = new SplitLayout(inputLayout, area);
            mainColumn.addChild(sourceSwitcher);
            mainColumn.asLayout();
            float mainWidth = mainColumn.preferredSize.x;
            return mainColumn;
        }
    }
}
