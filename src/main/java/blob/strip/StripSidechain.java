package blob.strip;

import blob.d5.Holder;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.GainCalculator;
import blob.mixer19.ParameterOption;

/**
 * Compressor sidechain of an attachment node. Its source is the channel itself, taken before or
 * after the EQ.
 */
public final class StripSidechain extends SidechainRouter {

    public StripSidechain(GainCalculator calculator) {
        super(calculator);
    }

    /**
     * Two sources, coded 0 and 1 in the order of the stored choices.
     */
    @Override
    public Holder<ParameterOption>[] getParameterDescriptors() {
        return new Holder[]{
                Holder.withCode(0, new ParameterOption.OptionBase("Self Pre EQ")),
                Holder.withCode(1, new ParameterOption.OptionBase("Self Post EQ"))};
    }
}
