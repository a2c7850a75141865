/*
 * Shows a parametric and a graphic equalizer editor side by side in equal shares, with a styled
 * overlay over the padded area. Each editor hides itself when the processor module lacks the
 * matching equalizer. process routes the module into both sub-views; each stores it, attaches its
 * RTA session to the module's root node and rebinds its buttons, which sets its visibility. The
 * panel then hides itself when both editors are hidden, or lays out again so that only the visible
 * ones take space.
 */
package blob.effects10;

import blob.strip5.SoloButton;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Band;
import blob.eqpanel2.GeqGroup;
import blob.eqpanel2.PeqPanel;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.layout.RoutingListener;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.rta2.RtaSession;
import blob.shapes.StyledArea;
import blob.tabs.DelegatingWidget;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Panel for the parametric and/or graphic equalizer editors
 */

public final class EqPanel<T extends Widget & RoutingListener> extends EffectBase {

    public final ParametricEqView<T> parametricEq;
    public final GraphicEqView<T> graphicEq;
    public final StyledArea overlay = new StyledArea(context, "chOv");

    public EqPanel(ActivityNavigator context) {
        super(context);
        parametricEq = new ParametricEqView<>(context);
        graphicEq = new GraphicEqView<>(context);

        addChild(overlay);
        addChild(graphicEq);
        addChild(parametricEq);
    }




    @Override
    public final void updateLayout() {

        // For example, a width of 400 with a unit of 2 gives a 392 by 196 editor size; the height
        // is always half the width.
        float contentWidth = boundsWidth - Dimens.unit * 4;
        float contentHeight = contentWidth * 0.5f;

        ParametricEqView<?> peq = parametricEq;
        peq.eqNode.setPosition(contentWidth, contentHeight);
        GraphicEqView<?> geq = graphicEq;

        geq.eqNode.setPosition(contentWidth, contentHeight);

        // Only visible editors are added, each with weight 1, so a lone editor takes the whole
        // row.
        DistributedLayout layout = new DistributedLayout(2);
        if(peq.visible) layout.addChild(peq, 1);
        if(geq.visible) layout.addChild(geq, 1);
        // Every child of the layout is cast to Overlay, so anything added above must be one.
        for(Object child : layout.children) {
            ((Overlay) child).setRatio(-1);
        }
        layout.asLayout();

        // padding
        PaddingLayout pad = new PaddingLayout(layout);
        pad.asLayout();
        new ArrayList<>();
        pad.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        Rect2 b = pad.getBounds();
        overlay.setBounds(b.x, b.y, b.width, b.height);
    }

    @Override
    public final Overlay createDrawable() {
        return null;
    }




    @Override
    public final void process(ProcessorModule source, MixerBase<?> mixer) {

        ParametricEqView<T> peqView = this.parametricEq;
        ParametricEqView<?> p = peqView;
        p.onRouteChanged(source, mixer);

        GraphicEqView<T> geqView = this.graphicEq;
        GraphicEqView<?> g = geqView;
        g.onRouteChanged(source, mixer);

        // Both sub-views are routed first because their bind methods set the visibility that this
        // check reads.
        if(!p.visible && !g.visible) {
            this.visible = false;
            return;
        }

        // A zero width means the panel has not been sized yet, so there is no layout to redo.
        if(boundsWidth > 0) updateLayout();

        this.visible = true;
    }




    /**
     * Parametric editor column: an on/off button for the module's first equalizer, the PeqPanel
     * curve editor, and a label for the first band of the module's prefilter section.
     * onRouteChanged must run before bind, because bind ignores its arguments and reads everything
     * from the stored source.
     */
    public static final class ParametricEqView<T extends Widget & RoutingListener> extends SimpleActorGroup implements RoutingListener, Binder2 {
        public ProcessorModule source;

        public final SoloButton.OnOffSoloButton curve = new SoloButton.OnOffSoloButton(context);
        public final SoloButton label = new SoloButton(context, "");

        public final RtaSession peqToggle = new RtaSession(this, "peq");

        public final PeqPanel eqNode;

        public ParametricEqView(ActivityNavigator context) {
            super(context);

            eqNode = new PeqPanel(context, 1);
            eqNode.index = 2;

            addChild(curve);
            addChild(eqNode);
            addChild(label);
        }

        @Override
        public final void updateLayout() {
            ColumnLayout layout = new ColumnLayout(Dimens.gap, 0);
            layout.addChild(curve);
            layout.addChild(eqNode);
            layout.addChild(label);

            layout.asLayout();
            layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }


        @Override
        public final void onRouteChanged(ProcessorModule source, MixerBase<?> mixer) {
            // Stored before bind is called, since bind dereferences source and would throw on
            // null.
            this.source = source;
            peqToggle.attach(source.rootNode);
            eqNode.onRouteChanged(source, mixer);

            bind(null, null, null);
        }

        @Override
        public final void bind(Node2 sender, String name, Object val) {

            // update bindings

            final SoloButton curve = this.curve;
            curve.getRoot();
            final SoloButton label = this.label;
            label.getRoot();

            final EqualizerModel peq1 = source.eq1;
            // Without a first equalizer the whole editor is hidden and the label is not updated.
            if (peq1 == null) {
                this.visible = false;
                return;
            }

            curve.bindStateAndShow(peq1.enabled, true);

            final PreFilterSection forwardEq = source.settingsState;
            if (forwardEq == null) {
                label.visible = false;
            } else {

                final Band[] filters = forwardEq.filters;
                // An empty filter array hides the label; otherwise only band 0 is shown, with its
                // enabled state and name.
                if (filters.length <= 0) {
                    label.visible = false;
                } else {


                    final Band b0 = filters[0];
                    label.bindStateAndShow(b0.getEnabled(), true);
                    label.setText(b0.getName());
                }
            }

            this.visible = true;
        }

        @Override
        public final void reset() {
            super.reset();
            peqToggle.detach();
        }


        @Override
        public final void setListener(IntListener callback) {
            eqNode.setListener(callback);
        }

        @Override
        public final void onSelect(int state) {
            eqNode.onSelect(state);
        }
    }

    /**
     * Graphic editor column: an on/off button for the module's second equalizer above a GeqGroup
     * whose height is half its width. Routing and binding follow the same order as in
     * ParametricEqView.
     */
    public static final class GraphicEqView<T extends Widget & RoutingListener> extends SimpleActorGroup implements RoutingListener, Binder2 {
        public ProcessorModule source;

        public final SoloButton.OnOffSoloButton curve = new SoloButton.OnOffSoloButton(context);

        public final RtaSession geqToggle = new RtaSession(this, "geq");

        public final GeqGroup eqNode;

        public GraphicEqView(ActivityNavigator context) {
            super(context);

            eqNode = new GeqGroup(context, 1);
            eqNode.index = 6;

            addChild(curve);
            addChild(eqNode);
        }

        @Override
        public final void updateLayout() {
            // Same sizing as the outer panel: the width less four units, and a height of half
            // that.
            float contentWidth = boundsWidth - Dimens.unit * 4;
            float contentHeight = contentWidth * 0.5f;

            final DelegatingWidget eqNode = this.eqNode;
            eqNode.setPosition(contentWidth, contentHeight);
            ColumnLayout layout = new ColumnLayout(Dimens.gap, 0);
            layout.addChild(curve);
            layout.addChild(eqNode);

            layout.asLayout();
            layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }


        @Override
        public final void onRouteChanged(ProcessorModule source, MixerBase<?> mixer) {
            this.source = source;

            geqToggle.attach(source.rootNode);

            eqNode.onRouteChanged(source, mixer);
            bind(null, null, null);

        }

        @Override
        public final void bind(Node2 sender, String name, Object val) {

            // update bindings

            final SoloButton curve = this.curve;
            curve.getRoot();

            // Without a second equalizer the editor hides itself, and the outer panel's process
            // reads that to set its own visibility.
            final EqualizerModel geq = source.eq2;
            if (geq == null) {
                this.visible = false;
                return;
            }

            curve.bindStateAndShow(geq.enabled, true);
            this.visible = true;
        }

        @Override
        public final void reset() {
            super.reset();
            // Releases the session attached in onRouteChanged, after the base reset.
            geqToggle.detach();
        }


        @Override
        public final void setListener(IntListener callback) {
            eqNode.setListener(callback);
        }

        @Override
        public final void onSelect(int state) {
            eqNode.onSelect(state);
        }
    }
}
