/*
 * A slider panel whose drawing and dragging switch on a mode slot read from an equalizer. onSignal
 * stores the equalizer's bass and band-index slots and subscribes to them. While the mode reads 4,
 * path rebuilding and drags on handle 1 go to the gain-area helpers; any other mode goes to the
 * base panel. getRoot removes the same two subscriptions, so it must be paired with the slots
 * onSignal stored.
 */
package blob.gain2;

import blob.chart2.AbstractDiagram;
import blob.chart2.SliderPanel;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final class GainControl extends SliderPanel {
    public Slot<Float> gainSource;
    public Slot<Integer> modeSource;

    @Override
    public final void rebuildPaths() {
        // A null mode slot falls back to the base drawing.
        Slot<Integer> slot = modeSource;
        if (slot != null && slot.get() == 4)
            drawGainArea(valueBinding, gainSource);
        else
            super.rebuildPaths();
    }

    @Override
    public final void onSignal(EqualizerBase equalizer, ProcessorModule channel, MixerBase<?> mixer) {
        // A null equalizer only hides the panel; slots and listeners from an earlier signal stay
        // in place.
        if (equalizer == null)
            visible = false;
        else {
            gainSource = equalizer.getBass();
            modeSource = equalizer.getBandIndex();

            if (modeSource != null)
                modeSource.addListener(listener);

            if (gainSource != null)
                gainSource.addListener(this);

            super.onSignal(equalizer, channel, mixer);
        }
    }

    @Override
    public final void onHandleDrag(int id, AbstractDiagram.DiagramHandle handle, float sx, float sy, float cx, float cy) {
        // The vertical drag offset sy is passed on together with the gain slot.
        if (id == 1 && modeSource != null && modeSource.get() == 4)
            adjustRelated(valueBinding, gainSource, sy);
        else
            super.onHandleDrag(id, handle, sx, sy, cx, cy);
    }

    @Override
    public final void getRoot() {
        super.getRoot();

        if (gainSource != null)
            gainSource.removeListener(this);

        if (modeSource != null)
            modeSource.removeListener(listener);
    }

    public GainControl(ActivityNavigator navigator, boolean light) {
        super(navigator, light);
    }
}
