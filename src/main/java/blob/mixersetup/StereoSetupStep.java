/*
 * Sets up a mixer screen step that shows the stereo configuration for each input. populate reads
 * the store's box config and turns each stereo mode byte into a Boolean holder. It then wraps
 * those holders with the model's input bus in a single route group and hands them to the
 * TaskRunner kind 0 branch, which builds the panel strips. Only after that is the layout shown as
 * an overlay. dispose releases the layout that populate created.
 */
package blob.mixersetup;

import blob.headamp.CommandDispatcher;
import blob.timing2.BlockingTask;
import blob.store2.AbstractMixerStore;
import blob.effects.quad.EffectBase;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.BorderLayout;
import blob.uihints.AndroidMeterView;
import blob.content.ContentLayout;
import blob.f0.Dimens;
import blob.mixer29.MixerScreen.ChannelPanel;
import blob.mixer29.MixerScreen.RouteGroup;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;
import blob.config.Config2;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class StereoSetupStep extends Config2 {
    public StereoSetup stereoSetup;

    public static final class StereoSetup extends ContentLayout {
        /**
         * Raw list of ValueHolder objects, one per input, in the same order as
         * config.inputStereoModes; populate fills it.
         */
        public final ArrayList stereoModes = new ArrayList();
        public final ChannelPanel stereoParam;
        public AhnetBoxConfig config;
        public AbstractMixerStore<?> source;

        public StereoSetup(ActivityNavigator act) {
            super(act);
            // The panel's command dispatcher is created with code 3 and is bound to this layout.
            this.stereoParam = new ChannelPanel(act, "Stereo Config", "Stereo", new CommandDispatcher(3, this));
            AbstractMixerScreen mixerFragment = act.app.context;
            // The tabs come from the mixer screen engine's meter specs, which are reached through
            // the navigator's app context.
            this.layout.setTabs(mixerFragment.engine.getMeterSpecs());
            addChild(this.stereoParam);
        }

        @Override
        public final void arrange(float left, float top, float right, float bottom) {
            // The stereo panel is the only child. It is placed as the center of a border layout
            // that uses the shared spacing and is set to the given bounds.
            BorderLayout borderLayout = new BorderLayout(Dimens.spacing);
            borderLayout.centerChild = this.stereoParam;
            borderLayout.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public final void populate() {
        ActivityNavigator act = this.navigator;
        act.setSubtitle("Mixer Setup");
        act.setTitle("Stereo Config");
        StereoSetup stereoSetup = new StereoSetup(act);
        this.stereoSetup = stereoSetup;
        // The step's mixer must be an AbstractMixerStore; any other type makes this cast throw
        // ClassCastException.
        AbstractMixerStore consoleModel = (AbstractMixerStore) this.mixer;
        stereoSetup.source = consoleModel;
        // The box config is built once per populate and kept on the layout, so the loop below
        // reads a single snapshot.
        stereoSetup.config = consoleModel.buildBoxConfig();
        int i = 0;
        while (true) {
            byte[] modes = stereoSetup.config.inputStereoModes;
            if (i >= modes.length) {
                break;
            }
            // Any nonzero byte counts as stereo. For example, modes {0, 1, 2} give holders false,
            // true, true.
            Boolean stereo = modes[i] != 0;
            stereoSetup.stereoModes.add(new ValueHolder(stereo));
            i++;
        }
        ArrayList arrayList = new ArrayList();
        // One route group pairs the model's input bus with the stereo holders; the cast requires
        // model to be an EffectBase.
        arrayList.add(new RouteGroup(((EffectBase) consoleModel.model).inputBus, stereoSetup.stereoModes));
        // Kind 0 casts these three arguments back and calls buildStrips on the stereo panel. This
        // runs before the overlay is set.
        BlockingTask blockingTask = new BlockingTask(new TaskRunner(stereoSetup, arrayList, consoleModel, 0));
        blockingTask.runAndWait();
        act.setOverlay(this.stereoSetup);
    }

    @Override
    public final void dispose() {
        // If populate never ran, the field is still null and nothing is released.
        StereoSetup stereoSetup = this.stereoSetup;
        if (stereoSetup != null) {
            stereoSetup.release();
        }
    }

    public StereoSetupStep(AndroidMeterView meterView, int i) {
        super(meterView, i);
    }
}
