/*
 * Builds the signal generator setup screen by pairing each channel source from the mixer with a
 * generator view and binding that view's controls to the source's slots. setup creates the
 * SigGenGroup only when none is held, then rebinds every generator, fills its parameter rows and
 * destination buttons, and installs the group as the navigator overlay. teardown releases the
 * group and clears the field, so the next setup builds a fresh one. Inside the group, sources and
 * generators are parallel arrays, and index i joins source i to view i.
 */
package blob.mixer25;

import blob.remote2.TaskRunnable;
import blob.mixer28.AbstractMixerScreen;
import blob.zr.ChannelInfo;
import blob.content.ContentLayout;
import blob.control.ControlSink;
import blob.waveform.WaveformView;
import blob.listing.Item;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.amm2.MainThreadTask;
import blob.f0.Dimens;
import blob.binding7.Slot;
import blob.uihints.AndroidMeterView;
import blob.strip5.SoloButton;

import java.util.ArrayList;

public final class SigGenPanel extends Config2 {
    /**
     * Survives repeated setup calls until teardown releases it and sets it to null.
     */
    public SigGenGroup sigGenGroup;
    /**
     * Taken from the engine store during setup; it stays null if setup never ran, which teardown
     * checks.
     */
    public ControlSink controller;

    public SigGenPanel(AndroidMeterView view, int root) {
        super(view, root);
    }

    @Override
    public final void setup() {
        final ActivityNavigator ui = navigator;
        ui.setSubtitle("Mixer Setup");
        navigator.setTitle("Signal Generator");
        final MixerBase<?> mixer = this.mixer;
        final ChannelInfo[] sources = mixer.createFxUnits();
        // When a group already exists, the sources just fetched are ignored and the loop below
        // binds against the group's own sources array.
        if (sigGenGroup == null) {
            sigGenGroup = new SigGenGroup(ui, sources);
        }
        controller = mixer.engine.getStore();
        controller.setSelection(4);
        final SigGenGroup group = sigGenGroup;
        // Both arrays come from the SigGenGroup constructor with the same length, so generators[i]
        // always has a matching sources[i].
        for (int i = 0; i < group.generators.length; i++) {
            final WaveformView generator = group.generators[i];
            final ChannelInfo source = group.sources[i];
            // one row per generator parameter
            final ChannelInfo.ChannelFlags[] params = source.getSends();
            // Sized to the parameter count, so channels[p] always matches params[p].
            generator.channels = new WaveformView.ChannelWaveform[params.length];
            // Each row binds the parameter's mute state to its level view and its gain to its
            // scope, and is kept both as a child and in channels[p].
            for (int p = 0; p < params.length; p++) {
                final ChannelInfo.ChannelFlags param = params[p];
                final WaveformView.ChannelWaveform row = new WaveformView.ChannelWaveform(generator.context);
                row.channelLevels.bindStateAndShow(param.getMuteState(), true);
                row.channelScope.bindModel(param.getGain());
                generator.addChild(row);
                generator.channels[p] = row;
            }
            generator.waveform.bindValueSource(source.getPosition());
            generator.cursor.bindStateAndShow(source.getMuteState(), true);
            generator.ruler.bindModel(source.getLevel());
            generator.channelMixer.setSource(source.getBus());
            final WaveformView.DestinationPanel optionList = generator.destination;
            final ArrayList options = optionList.items;
            // Cleared first, so a second setup on a reused group rebuilds the buttons instead of
            // appending duplicates.
            options.clear();
            final blob.d5.Holder<String>[] items = source.getLabels(mixer);
            final Slot<Boolean>[] states = source.getEnabledStates();
            // With no labels the destination list is hidden rather than shown empty.
            if (items.length == 0) {
                optionList.visible = false;
            } else {
                for (blob.d5.Holder<String> item : items) {
                    final SoloButton button = new SoloButton(optionList.context, item.getValue());
                    // The state is picked by the label's code, not by loop position, so every code
                    // must be a valid index into the enabled-states array.
                    button.bindStateAndShow(states[item.code], true);
                    options.add(button);
                }
                new blob.timing2.BlockingTask(new TaskRunnable(4, optionList)).postToMainThread();
            }
        }
        ui.setOverlay(sigGenGroup);
    }

    @Override
    public final void teardown() {
        // Skipped when setup never assigned a controller.
        if (controller != null) {
            controller.setGroups(4);
        }
        if (sigGenGroup != null) {
            sigGenGroup.release();
            sigGenGroup = null;
        }
    }

    public static final class SigGenGroup extends ContentLayout {
        public final ChannelInfo[] sources;
        public final WaveformView[] generators;

        /**
         * Creates one titled generator view per source, numbered from 1, so three sources give
         * "SigGen 1" to "SigGen 3".
         */
        public SigGenGroup(ActivityNavigator ui, ChannelInfo[] sources) {
            super(ui);
            final AbstractMixerScreen screen = ui.app.context;
            layout.setTabs(screen.engine.getMeterSpecs());
            this.sources = sources;
            this.generators = new WaveformView[sources.length];
            for (int i = 0; i < sources.length; i++) {
                final WaveformView generator = new WaveformView(ui, "SigGen " + (i + 1));
                addChild(generator);
                generators[i] = generator;
            }
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            // Generators are stacked in a column with a gap of two units, then positioned inside
            // the given bounds by an AlignLayout.
            float gap = 2.0f * Dimens.UNIT;
            ColumnLayout layout = new ColumnLayout(gap, 2);
            layout.alignment = 1;
            for (WaveformView generator : generators) {
                layout.addChild(generator);
            }
            layout.asLayout();
            AlignLayout align = new AlignLayout(layout);
            align.setBounds(x, y, width, height);
            layout.asLayout();
            AlignLayout alignAgain = new AlignLayout(layout);
            alignAgain.setBounds(x, y, width, height);
        }
    }
}
