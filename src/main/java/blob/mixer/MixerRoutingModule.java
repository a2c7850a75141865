/*
 * Mixer panel combining send-routing tabs, a receive-routing input page, a level meter and a
 * fader. The TabContainer gets ModuleFactory(0), and for type 0 that factory's get(Object) builds
 * an AltSection. process first runs the base update, then pushes the processor module into the
 * send tabs, the input page and the meter's filters. It relayouts only once the widget has a
 * positive width.
 */
package blob.mixer;

import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.effects10.EffectListView;
import blob.layout.InputPage;
import blob.layout.TabContainer;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.ui3.Widget;

public final class MixerRoutingModule extends EffectListView {
    public final InputPage receiveRouting = new InputPage(this.context);
    public final TabContainer sendRouting;

    @Override
    public final Widget[] getChildEffects() {
        return new Widget[]{this.sendRouting, this.receiveRouting, this.levelMeter, this.fader};
    }

    @Override
    public final void process(ProcessorModule processorModule, MixerBase<?> mixerBase) {
        super.process(processorModule, mixerBase);
        this.sendRouting.runTask(0, mixerBase, processorModule);
        InputPage inputPage = this.receiveRouting;
        inputPage.applyInput(processorModule);
        this.levelMeter.setFilters(processorModule.settingsState);
        // Layout is skipped while the widget still has zero width, so an unsized panel does no
        // layout work on each update.
        if (this.boundsWidth > 0.0f) {
            updateLayout();
        }
    }

    public MixerRoutingModule(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        this.sendRouting = new TabContainer(activityNavigator, new ModuleFactory(0));
        addChild(this.levelMeter);
        addChild(this.sendRouting);
        addChild(this.receiveRouting);
    }

    /**
     * Tab page holding a single "Alt" solo button; it counts as visible whenever that button
     * exists, which its constructor always ensures.
     */
    public static final class AltSection extends TabContainer.TabPageImpl {
        public final SoloButton altPort;

        public AltSection(ActivityNavigator activityNavigator) {
            super(activityNavigator);
            SoloButton soloButton = new SoloButton(this.context, "Alt");
            this.altPort = soloButton;
            addChild(soloButton);
        }

        @Override // blob.layout.TabContainer.TabPageImpl
        public final void addVisibleContent(ColumnLayout columnLayout) {
            columnLayout.add(this.altPort);
        }

        @Override // blob.layout.TabContainer.TabPageImpl
        public final void updateVisibility() {
            this.visible = this.altPort != null;
        }

        /**
         * After the base binding, ties the button to the module's source-select slot through an
         * IntEqualityBinding with 1 and 0; when the slot is null the button stays unbound.
         */
        @Override // blob.layout.TabContainer.TabPageImpl
        public final void bindSource(int i, int j, MixerBase mixerBase, ProcessorModule processorModule) {
            super.bindSource(i, j, mixerBase, processorModule);
            Slot<Integer> slot = processorModule.settings.getSourceSelect();
            if (slot != null) {
                this.altPort.bindStateAndShow(new IntEqualityBinding(slot, 1, 0), true);
            }
        }
    }
}
