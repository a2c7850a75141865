package blob.connectpages;

import blob.listeners.IntListener;
import blob.mixer28.MixerHistoryRecorder;
import blob.mixers.Option;

import java.util.List;

/**
 * Picks one of a mixer's model variants: the chosen entry of the list is loaded offline.
 */
public final class ModelSelectCallback implements IntListener {
    public final int kind;
    public final MixerHistoryRecorder recorder;
    public final List variants;

    public ModelSelectCallback(int kind, MixerHistoryRecorder recorder, List variants) {
        this.kind = kind;
        this.recorder = recorder;
        this.variants = variants;
    }

    @Override
    public void onIntChanged(int index) {
        this.recorder.loadConsoleData((Option) this.variants.get(index));
    }
}
