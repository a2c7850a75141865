package blob.layout;

/**
 * MixerLayout of the 12-channel model: 8 inputs, two aux mixes, no subgroups, DCAs or matrix mode
 * (its engine's route table has none).
 */
public final class MixerLayout12 extends MixerLayout {
    public MixerLayout12() {
        super(8, 2, 0, 0, false);
    }

    @Override
    public final String getModelName() {
        return "ui12";
    }
}
