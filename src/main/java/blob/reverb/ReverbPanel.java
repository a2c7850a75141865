/*
 * Builds a tabbed editor for a reverb effect. A TabBar with five tabs gets each tab's view from
 * createStrip, and each view's controls are bound by name to parameter slots of the effect given
 * to populate. populate must run before any strip is created, because every init method reads the
 * effect field it stores. On the echoes tab, EchoDiagram maps each echo's time and level slots
 * onto the grid, and dragging a point writes those slots back. The selected echo index drives
 * EchoesPanel, which rebinds its delay, feedback and on controls to that echo.
 */
package blob.reverb;

import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.chart2.ColorScheme;
import blob.console5.ControlHelpers;
import blob.dynamics2.ParamKeys;
import blob.slider.view.FixedDualSlider;
import blob.fxpanel.DiffusionPanel;
import blob.fxpanel.DualEqPanel;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.netheader.MultiFactory;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.layer.Mesh;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.format.SerialHelper;
import blob.fxpanel3.BaseMenuPanel;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.RingBuilder;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;

/**
 * Passes itself to its TabBar as the strip factory, so the TabBar builds its tab views through
 * createStrip, using the ids given in the TabSpecs, 0 to 4.
 */
public final class ReverbPanel extends BaseMenuPanel implements TabBar.StripFactory {

    /**
     * Effect whose parameters all tabs bind to; it is null until populate is first called and is
     * replaced on each later call.
     */
    public Effect<?> effect;
    public final TabBar tabBar;

    public ReverbPanel(ActivityNavigator a) {
        super(a);
        // Tab ids 0 to 4 match the cases in createStrip; any other id gets no view there.
        this.tabBar = new TabBar(a, new TabSpec[]{
                new TabSpec(0, "Home"),
                new TabSpec(1, "Space"),
                new TabSpec(2, "Echoes"),
                new TabSpec(3, "Texture"),
                new TabSpec(4, "EQ")
        }, this);
        this.addChild(this.tabBar);
    }

    @Override
    public final void populate(Effect<?> fx, ChannelState ch, int slot, MixerBase<?> mixer) {
        // The effect is stored before the tab is reset, because createStrip and the init methods
        // read this.effect.
        this.effect = fx;
        Slot selected = tabBar.selection;
        // Selects tab 0, Home, on every populate call, whichever tab was shown before.
        selected.transfer(0, null, selected);
    }

    @Override
    public final Overlay createLayout() {
        return new AlignLayout(this.tabBar);
    }

    @Override
    public final Widget createStrip(int tabId) {
        ActivityNavigator a = this.context;
        SimpleActorGroup view;
        // Each case builds one tab's view and binds it to this.effect: Home gets a DualEqPanel,
        // Space the fxpanel ReverbPanel, Echoes an EchoesPanel, Texture a DiffusionPanel and EQ a
        // TonePanel.
        switch (tabId) {
            case 0:
                view = new DualEqPanel(a);
                this.initEqParam((DualEqPanel) view);
                break;
            case 1:
                // This is the ReverbPanel class from blob.fxpanel, written with its package
                // because this class has the same simple name; the 0 is passed through to its
                // constructor.
                view = new blob.fxpanel.ReverbPanel(a, 0);
                this.initMainParam((blob.fxpanel.ReverbPanel) view);
                break;
            case 2:
                view = new EchoesPanel(a);
                ((EchoesPanel) view).loadEchoes(this.effect);
                break;
            case 3:
                view = new DiffusionPanel(a);
                this.initSpaceParam((DiffusionPanel) view);
                break;
            case 4:
                view = new TonePanel(a);
                this.initToneParam((TonePanel) view);
                break;
            // Unknown ids return null rather than throwing, so the caller gets no view for them.
            default:
                return null;
        }

        // Every view gets the same two values, both scaled by Dimens.unit; with unit 1 they are
        // 650 and 350.
        view.setPosition(panelWidth(), panelHeight());
        return view;
    }

    private static float panelWidth() {
        return 650f * Dimens.unit;
    }

    private static float panelHeight() {
        return Dimens.unit * 350f;
    }

    /**
     * Binds four effect parameters by name to the DualEqPanel's two input knobs and two output
     * filters. The "lc" and "hi" slots are bound again, through fresh bindByName calls, in the EQ
     * tab's output section, so both tabs control the same two parameters.
     */
    private void initEqParam(DualEqPanel eq) {
        DataModelLeaf fx = this.effect;

        Slot pre = fx.bindByName("pDly");
        eq.inputKnobOne.bindModel(pre);

        Slot decay = fx.bindByName("decay");
        eq.inputKnobTwo.bindModel(decay);

        Slot lc = fx.bindByName("lc");
        eq.outputFilterTwo.bindModel(lc);

        Slot hi = fx.bindByName("hi");
        eq.outputFilterOne.bindModel(hi);
    }

    /**
     * Fills the tone tab's three groups, each made of a cut panel and a shelf panel. In every cut
     * panel the header list is hidden. Damping cut and output cut use only knobA, while color cut
     * uses both knobs. In every shelf panel the header is bound through bindValueSource to
     * dampHiT, colorHiT or hiT, and the two knobs are bound to the matching slots.
     */
    private void initToneParam(TonePanel tone) {
        DataModelLeaf fx = this.effect;

        SectionPanel s1 = tone.dampingCut;
        s1.header.setVisible(false);

        Slot dampLc = fx.bindByName("dampLc");
        s1.knobA.bindModel(dampLc);
        // knobB is only marked invisible; it stays a child of the section and part of its column
        // layout.
        s1.knobB.visible = false;

        SectionPanel s2 = tone.dampingShelf;
        Slot dampHiT = fx.bindByName("dampHiT");
        s2.header.bindValueSource(dampHiT);

        Slot dampHiF = fx.bindByName("dampHiF");
        s2.knobA.bindModel(dampHiF);

        Slot dampHiG = fx.bindByName("dampHiG");
        s2.knobB.bindModel(dampHiG);

        SectionPanel c1 = tone.colorCut;
        c1.header.setVisible(false);

        Slot colorF = fx.bindByName("colorF");
        c1.knobA.bindModel(colorF);

        Slot colorG = fx.bindByName("colorG");
        c1.knobB.bindModel(colorG);

        SectionPanel c2 = tone.colorShelf;
        Slot colorHiT = fx.bindByName("colorHiT");
        c2.header.bindValueSource(colorHiT);

        Slot colorHiF = fx.bindByName("colorHiF");
        c2.knobA.bindModel(colorHiF);

        Slot colorHiG = fx.bindByName("colorHiG");
        c2.knobB.bindModel(colorHiG);

        SectionPanel o1 = tone.outputCut;
        o1.header.setVisible(false);

        Slot lc = fx.bindByName("lc");
        o1.knobA.bindModel(lc);

        o1.knobB.visible = false;

        SectionPanel o2 = tone.outputShelf;
        Slot hiT = fx.bindByName("hiT");
        o2.header.bindValueSource(hiT);

        Slot hi = fx.bindByName("hi");
        o2.knobA.bindModel(hi);

        Slot hiG = fx.bindByName("hiG");
        o2.knobB.bindModel(hiG);
    }

    /**
     * Binds the early-reflection, size and level controls of the fxpanel ReverbPanel. Each control
     * field is cast to the concrete widget type whose binding method is needed, so a field holding
     * another widget type would throw ClassCastException here.
     */
    private void initMainParam(blob.fxpanel.ReverbPanel rev) {
        AbstractKnob levelFader = (FixedDualSlider) rev.levelFader1;
        // Only the first level fader is given three decimals in its value label; the other two
        // keep their defaults. The setting is made before erLvl is bound to the same fader below.
        levelFader.valueLabelHolder.decimals = 3;

        Slot erShape = this.effect.bindByName("reflModel");
        ((BaseListView) rev.reflectionKnob).bindValueSource(erShape);

        Slot erDirect = this.effect.bindByName("erDirSnd");
        ((BarKnob) rev.reflectionFader1).bindModel(erDirect);

        Slot erSt = this.effect.bindByName("erSt");
        ((BarKnob) rev.reflectionFader2).bindModel(erSt);

        Slot erWidth = this.effect.bindByName("erWidth");
        ((BarKnob) rev.sizeKnob1).bindModel(erWidth);

        Slot erLen = this.effect.bindByName("erLen");
        ((BarKnob) rev.sizeKnob2).bindModel(erLen);

        Slot lvl = this.effect.bindByName("erLvl");
        levelFader.bindModel(lvl);
        Slot lateLvl = this.effect.bindByName("lateLvl");
        ((FixedDualSlider) rev.levelFader2).bindModel(lateLvl);

        Slot subLvl = this.effect.bindByName("subLvl");
        ((FixedDualSlider) rev.levelFader3).bindModel(subLvl);
    }

    /**
     * Binds seven effect slots to the DiffusionPanel shown on the Texture tab: two diffusion
     * faders, three diffusion amounts and two modulation faders.
     */
    private void initSpaceParam(DiffusionPanel p) {
        Slot diffusion = this.effect.bindByName("diffImp");
        p.diffusionFader1.bindModel(diffusion);

        Slot space = this.effect.bindByName("diffDens");
        p.diffusionFader2.bindModel(space);

        Slot p1 = this.effect.bindByName("diffEarly");
        p.diffusionAmount1.bindModel(p1);

        Slot p2 = this.effect.bindByName("diffMid");
        p.diffusionAmount2.bindModel(p2);

        Slot p3 = this.effect.bindByName("diffLate");
        p.diffusionAmount3.bindModel(p3);

        Slot depth = this.effect.bindByName("modDepth");
        p.modulationFader1.bindModel(depth);

        Slot speed = this.effect.bindByName("modRate");
        p.modulationFader2.bindModel(speed);
    }

    /**
     * Draws one point per echo over a DiagramPanel's plot area and lets the user drag a point to
     * change that echo's time and level. It listens on every echo's three slots, so changes made
     * elsewhere move or recolour the points. The selected field holds the chosen index and is
     * observed by EchoesPanel.
     */
    public static final class EchoDiagram extends Widget implements Callback {

        /**
         * Index into points, starting at 0; onDrag, render and EchoesPanel read it as a position
         * in the list.
         */
        public final ValueHolder selected;
        /**
         * EchoPoint entries in the order of the effect's echo children; EchoesPanel.loadEchoes
         * fills the list and getRoot empties it.
         */
        public final ArrayList points;
        /**
         * Both shapes start as the scene's default region and are replaced with rings in
         * updateLayout.
         */
        public Mesh pointShape;
        public Mesh selectedShape;
        /**
         * True only between a press that hits a point and the next release or missed press; onDrag
         * does nothing while it is false.
         */
        public boolean dragging;
        /**
         * Offset from the pointer to the point's centre at press time, so the point keeps its
         * place under the pointer instead of jumping when a drag starts.
         */
        public float dragOffsetX;
        public float dragOffsetY;
        /**
         * Radius of the selection ring, 1.5 point sizes; presses are hit-tested at 1.5 times this
         * value.
         */
        public float hitRadius;
        public final ColorScheme labelStyle;
        /**
         * Source of the plot rectangle; every mapping between slot values and screen positions
         * goes through its plot fields.
         */
        public final DiagramPanel grid;
        public final float leftColor;
        public final float rightColor;
        public final float mutedColor;

        public EchoDiagram(ActivityNavigator a, DiagramPanel gl) {
            super(a);
            this.selected = new ValueHolder<>(0);
            this.points = new ArrayList<>();
            this.pointShape = this.context.context.getSceneState().defaultRegion;
            this.selectedShape = this.context.context.getSceneState().defaultRegion;
            this.labelStyle = new ColorScheme();
            this.grid = gl;
            // Left-side echoes, right-side echoes and switched-off echoes each get one fixed
            // packed colour.
            this.leftColor = Dimens.packRgbToFloat(0, 162, 232);
            this.rightColor = Dimens.packRgbToFloat(104, 232, 25);
            this.mutedColor = Dimens.packRgbToFloat(170, 170, 170);
            // The selection ring's colour is the line colour loaded here from the "diagram" style
            // rule.
            this.labelStyle.loadColors(scratchVector.stylesheet.mergedRule("diagram").block);
        }

        @Override
        public final void updateLayout() {
            // With Dimens.unit 1 the point ring is 10 wide, hitRadius is 15 and presses are tested
            // within 22.5.
            float size = Dimens.unit * 10f;
            this.hitRadius = 1.5f * size;
            this.pointShape = this.context.context.getSceneState().resourcePool.buildRing(size, size, 360.0F, renderer, 6);
            this.selectedShape = RingBuilder.buildRing(this.hitRadius, Dimens.baseUnit, 360.0F, renderer, 6);
            // Positions are recomputed after every layout because the grid's plot rectangle may
            // have changed; the grid's plot fields must already hold the new layout when this
            // runs.
            this.onValueChanged(null, null);
        }

        // Maps each echo's time and level onto the plot area of the grid.
        @Override
        public final void onValueChanged(Object param1, Object param2) {
            // Both arguments are ignored and every point is recomputed, so one call serves any
            // slot change as well as the null call from updateLayout. Values are normalized by
            // their parameter and clamped to 0..1. Time runs from plotLeft across plotRight, which
            // acts as the plot width. Level is inverted, so 1 lands on plotBottom and 0 on
            // plotBottom + plotHeight. With plotLeft 33, plotRight 452, plotBottom 10 and
            // plotHeight 270, time 0.5 and level 0.25 give x 259 and y 212.5.
            ArrayList points = this.points;
            int size = points.size();
            int i = 0;
            while (i < size) {
                EchoPoint pt = (EchoPoint) points.get(i);
                i++;
                DiagramPanel grid = this.grid;
                float left = grid.plotLeft;
                float width = grid.plotRight;
                Slot<Float> time = pt.timeParam;
                pt.screenX = SerialHelper.clamp01(time.getParameter().normalize(time.get().floatValue())) * width + left;
                float bottom = grid.plotBottom;
                float height = grid.plotHeight;
                Slot<Float> level = pt.levelParam;
                pt.screenY = (1.0F - SerialHelper.clamp01(level.getParameter().normalize(level.get().floatValue()))) * height + bottom;
            }
        }

        @Override
        public final void getRoot() {
            // Removes the diagram as a listener from all three slots of every echo, then empties
            // the list so old echoes no longer trigger onValueChanged; selected keeps its value.
            ArrayList points = this.points;
            int size = points.size();
            int i = 0;
            while (i < size) {
                EchoPoint pt = (EchoPoint) points.get(i);
                i++;
                pt.levelParam.removeListener(this);
                pt.timeParam.removeListener(this);
                pt.onParam.removeListener(this);
            }

            points.clear();
        }

        @Override
        public final void render(BatchRenderer ren, float par2) {
            for (int i = 0; i < this.points.size(); ++i) {
                EchoPoint pt = (EchoPoint) this.points.get(i);
                float color;
                // Switched-off echoes use mutedColor whatever their side. The side split uses
                // integer division: with 8 echoes, indices 0 to 3 are left; with 5 echoes size / 2
                // is 2, so only 0 and 1 are left.
                if (pt.onParam.get().booleanValue()) {
                    // the first half of the echoes is the left side, the rest the right side
                    color = i < this.points.size() / 2 ? this.leftColor : this.rightColor;
                } else {
                    color = this.mutedColor;
                }

                ren.batch.colorBits = color;
                ren.draw(this.pointShape, pt.screenX, pt.screenY);
                // The selected echo gets a second, larger ring, drawn after its point so that it
                // lies over it.
                if (((Integer) this.selected.value).intValue() == i) {
                    ren.batch.colorBits = this.labelStyle.lineColor;
                    ren.draw(this.selectedShape, pt.screenX, pt.screenY);
                }
            }

        }

        @Override
        public final boolean onPress(float x, float y, int keyId) {
            // Press coordinates are shifted by the widget's bounds into the same space as screenX
            // and screenY.
            x += this.boundsX;
            y += this.boundsY;

            // Points are tested in list order and the first one in range wins, so where points
            // overlap the lower index is picked.
            for (int i = 0; i < this.points.size(); ++i) {
                EchoPoint pt = (EchoPoint) this.points.get(i);
                float tr = this.hitRadius;
                boolean hit = isNear(x, y, pt.screenX, pt.screenY, tr * 1.5f);
                if (hit) {
                    this.dragOffsetX = pt.screenX - x;
                    this.dragOffsetY = pt.screenY - y;
                    ValueHolder selected = this.selected;
                    // The diagram passes itself as source; EchoesPanel listens on selected and
                    // rebinds its side controls to this echo.
                    selected.transfer(i, this, selected);
                    this.dragging = true;
                    return true;
                }
            }

            // A press away from every point clears dragging but keeps the current selection.
            this.dragging = false;
            return false;
        }

        @Override
        public final void onDrag(float x, float y) {
            // Inverts the mapping in onValueChanged. The pointer is shifted into plot space and by
            // the press offset, divided by plotRight and plotHeight, and clamped to 0..1. The
            // vertical fraction is then inverted to give the level. With the example plot above
            // and no offset, y 64 gives (64 - 10) / 270 = 0.2, so the level becomes 0.8.
            if (this.dragging) {
                x += this.boundsX;
                y += this.boundsY;
                int idx = (Integer) this.selected.value;
                EchoPoint pt = (EchoPoint) this.points.get(idx);
                if (pt != null) {
                    DiagramPanel grid = this.grid;
                    x -= grid.plotLeft;
                    x += this.dragOffsetX;
                    x /= grid.plotRight;
                    x = SerialHelper.clamp01(x);
                    grid = this.grid;
                    y -= grid.plotBottom;
                    y += this.dragOffsetY;
                    y /= grid.plotHeight;
                    y = SerialHelper.clamp01(y);
                    Slot<Float> param = pt.timeParam;
                    // screenX and screenY are not changed here; onValueChanged recomputes them,
                    // and loadEchoes registered this diagram as a listener on both slots.
                    ControlHelpers.setSnappedFloat(param, x, this);
                    param = pt.levelParam;
                    ControlHelpers.setSnappedFloat(param, 1.0F - y, this);
                }
            }
        }

        @Override
        public final void onRelease(float x, float y, int keyId) {
            // A release ends the drag and changes neither the selection nor the slots.
            this.dragging = false;
        }
    }

    /**
     * Puts the echo grid and points in the centre, and on the left a global echoes toggle plus a
     * column of controls for the selected echo. It listens on the diagram's selected index and
     * rebinds the delay, feedback and on controls whenever that index changes.
     */
    public static final class EchoesPanel extends SimpleActorGroup implements Callback<Integer> {
        /**
         * Created in a field initializer, so it already exists when the constructor hands it to
         * the EchoDiagram.
         */
        public final DiagramPanel diagram = new DiagramPanel(this.context);
        public final EchoDiagram echoes;
        public final BarKnob delayKnob;

        @Override
        public final Overlay createDrawable() {
            BorderLayout ly = new BorderLayout(0.0F);
            // The grid and the point diagram are placed together in the centre region.
            ly.centerChild = new SplitLayout(this.diagram, this.echoes);
            ColumnLayout controls = new ColumnLayout(Dimens.baseUnit, 0);
            controls.addChild(this.echoesOnToggle);
            ColumnLayout numerical = new ColumnLayout(Dimens.baseUnit, 0);
            numerical.addChild(this.delayKnob);
            numerical.addChild(this.feedbackKnob);
            numerical.addChild(this.onSwitch);
            // The delay, feedback and on controls are finished into a widget list. Its first entry
            // is padded and paired with extraSection, and sideLabel, when present, is added to the
            // column before that block.
            ArrayList widgets = ObjectFactory.finishLayout(numerical);
            float pad = Dimens.baseUnit;
            ColumnLayout column = MultiFactory.addAndCreateEntry(widgets, numerical, 0, 0.0F);
            column.alignment = 2;
            column.fill = 0;
            TextLabel label = this.sideLabel;
            if (label != null) {
                PaddingLayout byCaptionLabel = PaflFactory.createFader(label, 0.0F);
                byCaptionLabel.bottom = 0.0F;
                byCaptionLabel.asLayout();
                column.addChild(byCaptionLabel);
            }

            PaddingLayout block = new PaddingLayout((Overlay) widgets.get(0));
            block.setPadding(pad);
            block.asLayout();
            StyledArea footer = this.extraSection;
            column.addChild(new SplitLayout(block, footer));
            column.asLayout();
            pad = column.preferredSize.x;
            controls.addChild(column);
            controls.asLayout();
            ly.leftChild = controls;
            return ly;
        }

        public final BarKnob feedbackKnob;
        public final SoloButton.OnOffSoloButton onSwitch;

        public EchoesPanel(ActivityNavigator a) {
            super(a);
            // The point diagram is built against the same DiagramPanel that is added as a child
            // below, so both use one plot rectangle.
            this.echoes = new EchoDiagram(this.context, this.diagram);
            this.delayKnob = new BarKnob(this.context);
            this.feedbackKnob = new BarKnob(this.context);
            this.onSwitch = new SoloButton.OnOffSoloButton(this.context);
            this.echoesOnToggle = new SoloButton.OnOffSoloButton(this.context);
            this.sideLabel = new TextLabel(this.context, "");
            this.extraSection = new StyledArea(this.context);
            this.addChild(this.extraSection);
            this.addChild(this.delayKnob);
            this.addChild(this.feedbackKnob);
            this.addChild(this.onSwitch);
            this.addChild(this.echoesOnToggle);
            this.addChild(this.sideLabel);
            this.addChild(this.diagram);
            this.addChild(this.echoes);
            // Registered once here; each change of the diagram's selection calls onValueChanged
            // below.
            this.echoes.selected.addListener(this);
        }

        public final SoloButton.OnOffSoloButton echoesOnToggle;
        public final TextLabel sideLabel;
        public final StyledArea extraSection;

        /**
         * Rebuilds the point list from the effect's "echoes" child node. For each child, in order,
         * its "t", GAIN and ON slots become one EchoPoint, and the diagram is registered on all
         * three. The node must hold at least one echo, because the last step shows index 0 and
         * reads points.get(0).
         */
        public final void loadEchoes(Effect<?> fx) {
            Slot onOff = fx.bindByName("echoesOn");
            this.echoesOnToggle.bindStateAndShow(onOff, true);
            DataModelNode echoes = (DataModelNode) fx.getChild("echoes");
            EchoDiagram container = this.echoes;
            ArrayList pointText = container.points;
            // The list is emptied before the new points are appended, so it holds only the current
            // effect's echoes.
            pointText.clear();

            for (Node2 child : echoes.getChildren()) {
                Slot timeParam = child.bindByName("t");
                Slot levelParam = child.getTyped(ParamKeys.GAIN);
                Slot onParam = child.getTyped(ParamKeys.ON);
                timeParam.addListener(container);
                levelParam.addListener(container);
                onParam.addListener(container);
                pointText.add(new EchoPoint(timeParam, levelParam, onParam));
            }

            // The first echo is shown through this panel's own onValueChanged rather than through
            // selected, so this call leaves the diagram's selected value unchanged.
            this.onValueChanged(Integer.valueOf(0), this);
        }

        // Shows the controls of the selected echo.
        @Override
        public final void onValueChanged(Integer param1, Object param2) {
            // param1 is the echo index and must be below points.size(); param2 is not read. The
            // side follows the same split as EchoDiagram.render: with 6 echoes, 0 to 2 are Left
            // and 3 to 5 are Right.
            EchoDiagram container = this.echoes;
            EchoPoint pt = (EchoPoint) container.points.get(param1);
            boolean right = param1 >= container.points.size() / 2;
            String side = right ? "Right" : "Left";
            this.sideLabel.setText(side);
            AbstractKnob delay = this.delayKnob;
            // getRoot runs on all three controls before any of them is bound to the new echo's
            // slots.
            delay.getRoot();
            AbstractKnob feedback = this.feedbackKnob;
            feedback.getRoot();
            SoloButton onButton = this.onSwitch;
            onButton.getRoot();
            delay.bindModel(pt.timeParam);
            feedback.bindModel(pt.levelParam);
            // The on switch is bound with bindStateAndShow and true, the same call used for the
            // global echoes toggle.
            onButton.bindStateAndShow(pt.onParam, true);
        }
    }

    /**
     * Draws the framed grid behind the echo points: six rows labelled from -40 to 10 and eleven
     * columns labelled from 0 to 200. updateLayout computes the plot rectangle that EchoDiagram
     * reads to place and drag points.
     */
    public static final class DiagramPanel extends Widget {
        public final StyledArea frame;
        public final float[] verticalTicks;
        public final TextLabel[] verticalLabels;
        public final float[] horizontalTicks;
        public final TextLabel[] horizontalLabels;
        public final float labelColor;
        /**
         * plotRight is used as the plot width: columns run from plotLeft to plotLeft + plotRight,
         * and EchoDiagram scales by it before adding plotLeft.
         */
        public float plotLeft;
        public float plotBottom;
        public float plotRight;
        public float plotHeight;

        public DiagramPanel(ActivityNavigator a) {
            super(a);
            this.verticalTicks = new float[6];
            this.verticalLabels = new TextLabel[6];
            this.horizontalTicks = new float[11];
            this.horizontalLabels = new TextLabel[11];
            this.frame = new StyledArea(a, "diagram-grid");
            // Grid lines and labels share the colour read from the frame style's "color" entry.
            this.labelColor = Dimens.colorToFloat(this.frame.currentStyle.getColor("color"));

            // Labels run -40, -30, -20, -10, 0, 10: the start value -40 plus 50 split into length
            // - 1 = 5 steps of 10.
            float value = -40.0F;
            for (int i = 0; i < this.verticalLabels.length; i++) {
                TextLabel lbl = new TextLabel(a, SerialHelper.formatFixed(value, 0, false), 0, 1);
                lbl.setFontSize(TextureManager.captionFontSize);
                lbl.setColorValue(this.labelColor);
                TextLabel[] labels = this.verticalLabels;
                labels[i] = lbl;
                value += 50.0F / (labels.length - 1);
            }

            // Eleven labels run 0, 20 and so on up to 200, since 200 is split into 10 steps of 20.
            float position = 0.0F;
            for (int i = 0; i < this.horizontalLabels.length; i++) {
                TextLabel lbl = new TextLabel(a, SerialHelper.formatFixed(position, 0, false), 0, 1);
                lbl.setFontSize(TextureManager.captionFontSize);
                lbl.setColorValue(this.labelColor);
                TextLabel[] labels = this.horizontalLabels;
                labels[i] = lbl;
                position += 200.0F / (labels.length - 1);
            }

        }

        /**
         * Has no effect for this widget.
         */
        @Override
        public final void getRoot() {
        }

        @Override
        public final void disposeAll() {
            super.disposeAll();
            this.frame.disposeAll();
            for (TextLabel lbl : this.horizontalLabels) {
                lbl.disposeAll();
            }

            for (TextLabel lbl : this.verticalLabels) {
                lbl.disposeAll();
            }

        }

        @Override
        public final void updateLayout() {
            float x = this.boundsX;
            float y = this.boundsY;
            float w = this.boundsWidth;
            float h = this.boundsHeight;
            this.frame.setBounds(x, y, w, h);
            // With unit U, pad is 10U, the label column is 30U wide and plotLeft is 33U in from
            // the left. The width loses another 15U on the right, and the height loses 3 × pad. At
            // U = 1 with bounds 0, 0, 500, 300 this gives plotLeft 33, plotRight 452, plotBottom
            // 10 and plotHeight 270.
            float pad = Dimens.unit * 10f;
            float left = Dimens.unit * 30f;
            float labelSpace = 1.1f * left;
            this.plotLeft = this.boundsX + labelSpace;
            this.plotRight = this.boundsWidth - labelSpace - left * 0.5f;
            this.plotBottom = this.boundsY + pad;
            this.plotHeight = this.boundsHeight - pad - 2.0f * pad;
            // Rows step from plotBottom + plotHeight down to plotBottom; in the example rowStep is
            // 54 and the ticks are 280, 226, 172, 118, 64 and 10, so -40 sits at 280 and 10 at 10.
            float rowStep = this.plotHeight / (this.verticalTicks.length - 1);
            float tickY = this.plotBottom + this.plotHeight;

            int i;
            // tickY decreases in the loop update while i increases in the body, so index 0 gets
            // the first tick.
            for (i = 0; i < this.verticalTicks.length; tickY -= rowStep) {
                this.verticalTicks[i] = tickY;
                ++i;
            }

            tickY = this.plotBottom + this.plotHeight;

            for (i = 0; i < this.verticalLabels.length; tickY -= rowStep) {
                TextLabel lbl = this.verticalLabels[i];
                // Each label is pad tall, centred on its row and placed at boundsX in the 30U
                // label column.
                lbl.setBounds(this.boundsX, tickY - pad * 0.5f, left, pad);
                ++i;
            }

            // All column labels sit on one line, at boundsY + boundsHeight - 1.3 × pad.
            tickY = this.boundsY + this.boundsHeight - 1.3f * pad;
            // Ten steps span plotRight; in the example columnStep is 45.2 and the last tick lands
            // at 33 + 452 = 485. Each label is one step wide and centred on its tick.
            float columnStep = this.plotRight / (this.horizontalLabels.length - 1);
            float tickX = this.plotLeft;

            for (i = 0; i < this.horizontalTicks.length; tickX += columnStep) {
                this.horizontalTicks[i] = tickX;
                TextLabel lbl = this.horizontalLabels[i];
                lbl.setBounds(tickX - columnStep * 0.5f, tickY, columnStep, pad);
                ++i;
            }

        }

        @Override
        public final void render(BatchRenderer ren, float par2) {
            // Draws nothing when hidden; otherwise it draws the frame first, then the grid lines
            // in labelColor, then the labels on top.
            if (this.visible) {
                this.frame.render(ren, par2);
                ren.batch.colorBits = this.labelColor;

                for (int i = 0; i < this.verticalTicks.length; ++i) {
                    // Row lines span the plot width plotRight and are one unit thick; the column
                    // lines below are one unit wide and span plotHeight.
                    ren.drawRegion(renderer, this.plotLeft, this.verticalTicks[i], this.plotRight, Dimens.unit);
                }

                for (int i = 0; i < this.horizontalTicks.length; ++i) {
                    ren.drawRegion(renderer, this.horizontalTicks[i], this.plotBottom, Dimens.unit, this.plotHeight);
                }

                for (int i = 0; i < this.verticalLabels.length; ++i) {
                    this.verticalLabels[i].render(ren, par2);
                }

                for (int i = 0; i < this.horizontalLabels.length; ++i) {
                    this.horizontalLabels[i].render(ren, par2);
                }
            }
        }

        @Override
        public final boolean onPress(float x, float y, int keyId) {
            // Returns false for every press; the grid takes no input.
            return false;
        }

        @Override
        public final void onDrag(float x, float y) {
        }

        @Override
        public final void onRelease(float x, float y, int keyId) {
        }
    }

    /**
     * Pairs one echo's three slots with its cached screen position; screenX and screenY stay 0
     * until EchoDiagram.onValueChanged first runs, and only that method writes them.
     */
    public static final class EchoPoint {
        public final Slot<Float> timeParam;
        public final Slot<Float> levelParam;
        public final Slot<Boolean> onParam;
        public float screenX;
        public float screenY;

        public EchoPoint(Slot<Float> timeParam, Slot<Float> levelParam, Slot<Boolean> onParam) {
            this.timeParam = timeParam;
            this.levelParam = levelParam;
            this.onParam = onParam;
        }
    }

    /**
     * Holds three groups, damping, color and output, each with a cut and a shelf SectionPanel, a
     * caption label and a spacer; ReverbPanel.initToneParam binds their controls.
     */
    public static final class TonePanel extends SimpleActorGroup {
        public final SectionPanel dampingCut;
        public final SectionPanel dampingShelf;
        public final TextLabel dampingLabel;
        public final StyledArea dampingSpacer;
        public final SectionPanel colorCut;
        public final SectionPanel colorShelf;
        public final TextLabel colorLabel;
        public final StyledArea colorSpacer;
        public final SectionPanel outputCut;
        public final SectionPanel outputShelf;
        public final TextLabel outputLabel;
        public final StyledArea outputSpacer;

        public TonePanel(ActivityNavigator a) {
            super(a);
            this.dampingCut = new SectionPanel(this.context);
            this.dampingShelf = new SectionPanel(this.context);
            this.dampingLabel = new TextLabel(this.context, "Damping");
            this.dampingSpacer = new StyledArea(this.context);
            this.colorCut = new SectionPanel(this.context);
            this.colorShelf = new SectionPanel(this.context);
            this.colorLabel = new TextLabel(this.context, "Color");
            this.colorSpacer = new StyledArea(this.context);
            this.outputCut = new SectionPanel(this.context);
            this.outputShelf = new SectionPanel(this.context);
            this.outputLabel = new TextLabel(this.context, "Output");
            this.outputSpacer = new StyledArea(this.context);
            // For each group the spacer, shelf, cut and label are added in that order, while the
            // layout below places cut before shelf.
            StyledArea nextColumn = this.dampingSpacer;
            this.addChild(nextColumn);
            SectionPanel section = this.dampingShelf;
            this.addChild(section);
            section = this.dampingCut;
            this.addChild(section);
            TextLabel label = this.dampingLabel;
            this.addChild(label);
            nextColumn = this.colorSpacer;
            this.addChild(nextColumn);
            section = this.colorShelf;
            this.addChild(section);
            section = this.colorCut;
            this.addChild(section);
            label = this.colorLabel;
            this.addChild(label);
            nextColumn = this.outputSpacer;
            this.addChild(nextColumn);
            section = this.outputShelf;
            this.addChild(section);
            section = this.outputCut;
            this.addChild(section);
            label = this.outputLabel;
            this.addChild(label);
        }

        @Override
        public final Overlay createDrawable() {
            float pad = Dimens.baseUnit;
            // The root holds one column per group, spaced 5 × baseUnit apart; the three blocks
            // below repeat the same steps with each group's own fields.
            ExpandLayout root = new ExpandLayout(pad * 5.0F, 4);

            ExpandLayout row = new ExpandLayout(Dimens.baseUnit, 0);
            row.addChild(this.dampingCut);
            row.addChild(this.dampingShelf);
            // The cut and shelf row is finished into a widget list. Its first entry is padded and
            // paired with the group's spacer, and the caption label, when present, is added to the
            // column before that block.
            ArrayList widgets = ObjectFactory.finishLayout(row);
            pad = Dimens.baseUnit;
            ColumnLayout col = MultiFactory.addAndCreateEntry(widgets, row, 0, 0.0F);
            col.alignment = 2;
            col.fill = 0;
            TextLabel next = this.dampingLabel;
            if (next != null) {
                PaddingLayout label = PaflFactory.createFader(next, 0.0F);
                label.bottom = 0.0F;
                label.asLayout();
                col.addChild(label);
            }

            PaddingLayout block = new PaddingLayout((Overlay) widgets.get(0));
            block.setPadding(pad);
            block.asLayout();
            StyledArea spacer = this.dampingSpacer;
            col.addChild(new SplitLayout(block, spacer));
            col.asLayout();
            pad = col.preferredSize.x;
            root.addChild(col);
            row = new ExpandLayout(Dimens.baseUnit, 0);
            row.addChild(this.colorCut);
            row.addChild(this.colorShelf);
            widgets = ObjectFactory.finishLayout(row);
            pad = Dimens.baseUnit;
            col = MultiFactory.addAndCreateEntry(widgets, row, 0, 0.0F);
            col.alignment = 2;
            col.fill = 0;
            next = this.colorLabel;
            if (next != null) {
                PaddingLayout label = PaflFactory.createFader(next, 0.0F);
                label.bottom = 0.0F;
                label.asLayout();
                col.addChild(label);
            }

            block = new PaddingLayout((Overlay) widgets.get(0));
            block.setPadding(pad);
            block.asLayout();
            spacer = this.colorSpacer;
            col.addChild(new SplitLayout(block, spacer));
            col.asLayout();
            pad = col.preferredSize.x;
            root.addChild(col);
            row = new ExpandLayout(Dimens.baseUnit, 0);
            row.addChild(this.outputCut);
            row.addChild(this.outputShelf);
            widgets = ObjectFactory.finishLayout(row);
            pad = Dimens.baseUnit;
            col = MultiFactory.addAndCreateEntry(widgets, row, 0, 0.0F);
            col.alignment = 2;
            col.fill = 0;
            next = this.outputLabel;
            if (next != null) {
                PaddingLayout label = PaflFactory.createFader(next, 0.0F);
                label.bottom = 0.0F;
                label.asLayout();
                col.addChild(label);
            }

            block = new PaddingLayout((Overlay) widgets.get(0));
            block.setPadding(pad);
            block.asLayout();
            spacer = this.outputSpacer;
            col.addChild(new SplitLayout(block, spacer));
            col.asLayout();
            pad = col.preferredSize.x;
            root.addChild(col);
            root.asLayout();
            return root;
        }
    }

    /**
     * Stacks a header list and two knobs in one column; ReverbPanel.initToneParam decides for each
     * section whether the header is bound or hidden and whether knobB is used.
     */
    public static final class SectionPanel extends SimpleActorGroup {
        public final BaseListView header;
        public final BarKnob knobA;
        public final BarKnob knobB;

        public SectionPanel(ActivityNavigator a) {
            super(a);
            this.header = new BaseListView(this.context);
            this.knobA = new BarKnob(this.context);
            this.knobB = new BarKnob(this.context);
            BaseListView lv = this.header;
            this.addChild(lv);
            BarKnob knob = this.knobA;
            this.addChild(knob);
            knob = this.knobB;
            this.addChild(knob);
        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout col = new ColumnLayout(Dimens.baseUnit, 0);
            col.addChild(this.header);
            col.addChild(this.knobA);
            col.addChild(this.knobB);
            col.asLayout();
            return col;
        }
    }
}
