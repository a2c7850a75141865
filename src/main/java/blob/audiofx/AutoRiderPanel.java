/*
 * Hosts the Auto Rider editor, showing a FullDynamicsUnit's parameters through the
 * AutoRiderContent view. bindState wires the view's six knobs and its reduction meter to the
 * unit's parameters and meter source, then hands the unit and module to configureModule.
 * AutoRiderContent builds its widgets once in its constructor and rebuilds the layout tree on
 * every updateLayout call: two rows of three knobs, the meter to their right, an optional title
 * header above, and modeSwitch paired with the padded content.
 */
package blob.audiofx;

import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.dynamics10.FullDynamicsUnit;
import blob.fxpanel.ObjectFactory;
import blob.model.ContainerNode;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.surface.PaflFactory;
import blob.slider.view.FixedDualSlider;
import blob.slider.view.KnobWidget;
import blob.slider.view.LevelLabelUpdater;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.processoreditors.ProcessorNode;
import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class AutoRiderPanel extends ProcessorNode<AutoRiderPanel.AutoRiderContent> {
    public AutoRiderPanel(ActivityNavigator context, SimpleActorGroup body) {
        super(context, body);
    }

    @Override
    public final void bindState(ContainerNode parent, ProcessorModule module, MixerBase mixerBase) {
        // The cast assumes the parent is always a FullDynamicsUnit, and a different ContainerNode
        // fails here before any knob is bound.
        FullDynamicsUnit dynamics = (FullDynamicsUnit) parent;
        AutoRiderContent ar = body;
        ar.attackKnob.bindModel(dynamics.threshold);
        // Knob field names do not match their parameters. The attack slot drives threshold, the
        // release slot drives target, the threshold slot drives speed, the knee slot drives hold
        // and the makeup slot drives range.
        ar.releaseKnob.bindModel(dynamics.target);
        ar.thresholdKnob.bindModel(dynamics.speed);
        ar.ratioKnob.bindModel(dynamics.ratio);
        ar.kneeKnob.bindModel(dynamics.hold);
        ar.makeupKnob.bindModel(dynamics.range);
        // Setting lastLevel to the smallest int, together with the new source below, puts the
        // meter into a starting state that holds no level from an earlier binding.
        ar.reductionMeter.lastLevel = Integer.MIN_VALUE;
        ar.reductionMeter.source = dynamics.meterSource;

        // Called only after every knob and the meter are bound to the unit.
        configureModule(dynamics, module);
    }

    /**
     * A view with a title, six knobs and a gain reduction meter
     */
    public static final class AutoRiderContent extends SimpleActorGroup {
        public final TextLabel autoRiderLabel;

        public final BarKnob attackKnob;
        public final BarKnob releaseKnob;
        public final BarKnob thresholdKnob;

        public final BarKnob ratioKnob;
        public final BarKnob kneeKnob;
        public final BarKnob makeupKnob;
        public final LevelLabelUpdater reductionMeter;
        public final StyledArea modeSwitch;

        public AutoRiderContent(ActivityNavigator context) {
            super(context);
            autoRiderLabel = new TextLabel(this.context, "Auto Rider");
            attackKnob = new BarKnob(this.context);
            releaseKnob = new BarKnob(this.context);
            thresholdKnob = new BarKnob(this.context);

            ratioKnob = new BarKnob(this.context);
            kneeKnob = new BarKnob(this.context);
            makeupKnob = new BarKnob(this.context);

            FixedDualSlider slider = new FixedDualSlider(this.context);
            // The meter wraps a FixedDualSlider, and its KnobWidget is reached through delegate in
            // the lines below.
            reductionMeter = new LevelLabelUpdater(this.context, slider, 20);
            TextLabel valueLabel = reductionMeter.delegate.valueLabel;
            // The "Reduction" caption is set only when the value label has no text yet, so any
            // text already there is kept.
            if (valueLabel.text == null) {
                valueLabel.setText("Reduction");
            }
            KnobWidget knob = reductionMeter.delegate;
            // Both label and value insets are zeroed so the meter's text takes no extra padding.
            knob.renderer.labelStyle.insets = Dimens.padding(0, 0, 0, 0);
            knob.renderer.valueStyle.insets = Dimens.padding(0, 0, 0, 0);

            modeSwitch = new StyledArea(this.context);
            reductionMeter.delegate.setCentered(true);

            // modeSwitch is added before the title, knobs and meter, and all nine widgets become
            // children of this group.
            addChild(modeSwitch);
            addChild(autoRiderLabel);
            addChild(attackKnob);
            addChild(releaseKnob);
            addChild(thresholdKnob);
            addChild(ratioKnob);
            addChild(kneeKnob);
            addChild(makeupKnob);
            addChild(reductionMeter);
        }

        @Override
        public final void updateLayout() {
            // Each pass builds fresh layout objects, so nothing from an earlier layout is reused.
            ColumnLayout knobRows = new ColumnLayout(Dimens.gap * 4, 0);
            ExpandLayout topRow = new ExpandLayout(Dimens.gap * 4, 0);
            topRow.add(attackKnob);
            topRow.add(releaseKnob);
            topRow.add(thresholdKnob);
            topRow.pack();
            knobRows.add(topRow);
            ExpandLayout bottomRow = new ExpandLayout(Dimens.gap * 4, 0);
            bottomRow.add(ratioKnob);
            bottomRow.add(kneeKnob);
            bottomRow.add(makeupKnob);
            bottomRow.pack();
            knobRows.add(bottomRow);
            // The outer row puts the two-row knob column and the reduction meter side by side.
            ExpandLayout layout = new ExpandLayout(Dimens.gap * 2, 0);
            reductionMeter.setAlpha(Dimens.smallGap * 2);
            knobRows.pack();
            layout.add(knobRows);
            layout.add(reductionMeter);
            // finishLayout returns a list, and the outer row is appended to it; the first element
            // of that list is what gets padded at the next step.
            ArrayList children = ObjectFactory.finishLayout(layout);
            float panelSize = Dimens.gap;
            children.add(layout);

            ColumnLayout main = new ColumnLayout(0.0F, 0);
            main.alignment = 2;
            main.fill = 0;
            TextLabel label = autoRiderLabel;
            // The header is built only when a title label exists.
            if (label != null) {
                PaddingLayout header = PaflFactory.createFader(label, 0.0F);
                header.bottom = 0.0F;
                header.pack();
                main.add(header);
            }
            PaddingLayout padded = new PaddingLayout((Overlay) children.get(0));
            padded.setPadding(panelSize);
            padded.pack();
            // The padded content and modeSwitch are placed as one SplitLayout entry under the
            // header.
            main.add(new SplitLayout(padded, modeSwitch));
            main.pack();
            // The finished tree is sized to this group's own bounds.
            main.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }
}
