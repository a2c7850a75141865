package blob.layout;

/**
 * MixerLayout of the 16-channel model: 12 inputs, six aux mixes (the last two are the headphone
 * mixes of ExtendedMixerEngine's option), no subgroups, DCAs or matrix mode (its engine's route
 * table has none).
 */
public final class MixerLayout16 extends MixerLayout {
    public MixerLayout16() {
        super(12, 6, 0, 0, false);
    }

    @Override
    public final String getModelName() {
        return "ui16";
    }
}
