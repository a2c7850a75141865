/*
 * Shows a dynamics entry in an effect list: a Dynamics section with an inverted Pre EQ toggle and
 * a bypass button, a filter panel and a source picker. process first lets the superclass handle
 * the entry. It then binds the Pre EQ toggle to the POST_EQ slot of the module's dynamics
 * processor and hides the section when that slot is unavailable. Finally it refreshes the source
 * picker and hands the processor's filter to the filter panel. getChildEffects adds the inherited
 * level meter and fader to these three widgets.
 */
package blob.dynamics14;

import blob.binding7.Slot;
import blob.button.BypassButton;
import blob.filterui.FilterControlPanel;
import blob.layout.TabContainer;
import blob.overlay.Overlay;
import blob.dynamics15.DynamicsBase;
import blob.effects10.EffectListView;
import blob.module.ProcessorModule;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.layout4.PaddingLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.equalizer7.EqualizerBase;
import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class DynamicsNode extends EffectListView {

    /**
     * Refreshed on every process call by runTask, whether or not the dynamics section is visible.
     */
    public final TabContainer sourcePicker = TabContainer.create(context);
    public final DynamicsSection dynamicsSection = new DynamicsSection(context);
    public final FilterControlPanel preEqFilter = new FilterControlPanel(context);

    public DynamicsNode(ActivityNavigator context) {
        super(context);

        addChild(dynamicsSection);

        addChild(preEqFilter);

        addChild(sourcePicker);
    }

    @Override
    public final void process(ProcessorModule effect, MixerBase<?> mixer) {
        super.process(effect, mixer);

        // Show the section only when the channel exposes a pre-EQ switch
        EqualizerBase params = effect.dynamics;
        Slot preEqSlot;
        // The section hides when the entry has no dynamics or no post-EQ slot, which the inverted
        // Pre EQ button shows; preEqSlot is assigned inside the condition.
        if (params != null && (preEqSlot = params.getTyped(DynamicsBase.POST_EQ)) != null) {
            dynamicsSection.preEq.bindSlot(preEqSlot, true);
            dynamicsSection.visible = true;
        } else {
            dynamicsSection.visible = false;
        }

        // Runs on every call, whichever branch above was taken.
        sourcePicker.runTask(0, mixer, effect);
        // With no dynamics processor the filter panel still receives a call, with a null filter,
        // instead of being skipped.
        preEqFilter.setFilter(effect, params != null ? params.getFilter() : null);
    }

    @Override
    public final Widget[] getChildEffects() {
        return new Widget[]{
                sourcePicker,
                preEqFilter,
                levelMeter,
                fader,
                dynamicsSection
        };
    }

    /**
     * Groups the Dynamics header, the inverted Pre EQ toggle and a bypass button;
     * DynamicsNode.process sets its visibility.
     */
    public static final class DynamicsSection extends SimpleActorGroup {

        public final TextLabel dynamicsBox = new TextLabel(context, "Dynamics");
        public final SoloButton preEq = new SoloButton(context, "Pre EQ");
        public final BypassButton preEqBypass = new BypassButton(context);

        public DynamicsSection(ActivityNavigator context) {
            super(context);

            addChild(preEqBypass);

            addChild(dynamicsBox);
            addChild(preEq);
            preEq.inverted = true;
        }

        @Override
        public final Overlay createDrawable() {
            List<Overlay> members = new ArrayList<>();
            float inset = Dimens.unit;
            // members holds only preEq, so members.get(0) below is that button.
            members.add(preEq);

            ColumnLayout stack = new ColumnLayout(0.0F, 0);
            stack.alignment = 2;
            stack.alignment = 0;
            if (dynamicsBox != null) {
                PaddingLayout fader = PaflFactory.createFader(dynamicsBox, 0.0F);
                fader.bottom = 0.0F;
                fader.pack();
                stack.add(fader);
            }

            PaddingLayout holder = new PaddingLayout(members.get(0));
            holder.setPadding(inset);
            holder.pack();

            stack.add(new SplitLayout(holder, preEqBypass));
            stack.pack();
            float measuredWidth = stack.measured.x;
            return stack;
        }
    }
}
