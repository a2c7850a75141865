/*
 * Implements a sidechain source whose gain math comes from a wrapped GainCalculator and whose
 * curve drawing and band processing go through a DefaultBandHandler built over this object.
 * setFilters attaches the EqualizerSettings as the child "filters" and keeps them for getBands2,
 * getEnabled and getFilters, so those need setFilters called first. setSource binds the source
 * selector under SRC. getLabel turns getParameterDescriptors into a stepped "Src" slider, which
 * has no options unless a subclass returns descriptors.
 */
package blob.dynamics2;

import blob.mixer19.ParameterOption;
import blob.equalizer3.Band;
import blob.equalizer3.BandHandler;
import blob.equalizer3.DefaultBandHandler;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.CurveContext;
import blob.tree.TreeNode;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.response.FilterResponse;
import blob.binding7.Slot;

public class SidechainRouter
    extends DataModelNode
    implements SidechainSource,
        BandHandler,
        DefaultBandHandler.BandProvider,
        GainCalculator,
        HasLabel
{

    /**
     * Reads filters, so this throws NullPointerException before setFilters has run.
     */
    @Override
    public final Band[] getBands2() {
        return this.filters.bands;
    }

    @Override
    public final float bandGainAt(int i, Band band, int i1, float v) {
        return this.delegate.bandGainAt(i, band, i1, v);
    }

    // types 15 and 6 always report a fixed gain
    @Override
    public float gainAt(final int i, final int i1) {
        // For example, gainAt(6, 2) returns 15.0 without asking the delegate, while gainAt(5, 2)
        // defers to it.
        return i != 15
                && i != 6
                ? this.delegate.gainAt(i, i1) : 15.0f;
    }

    @Override
    public final float gainAtIndex(final int band) {
        return this.delegate.gainAtIndex(band);
    }

    @Override
    public int getFilterType(final int band, final Band filterType) {
        return this.delegate.getFilterType(band, filterType);
    }

    public EqualizerSettings filters;

    public Slot<Integer> source;

    public SidechainRouter(GainCalculator delegate) {
        this.delegate = delegate;
    }

    public void setFilters(EqualizerSettings source) {
        TreeNode info = source.getInfo();
        info.key = "filters";
        info.name = "Filters";
        addContainerChild(source, false);
        this.filters = source;
    }


    public final GainCalculator delegate;

    public final void setSource(
            Slot<Integer> source) {
        // Creates a collapsed SRC child entry with category 28, then binds the slot under that
        // same key.
        TreeNode info = getInfo();
        TypedKey key = ParamKeys.SourceKeys.SRC;
        TreeNode control = info.createChild(key.name);
        control.category = 28;
        control.setExpanded(false);
        bindTyped(key, source);
        this.source = source;
    }

    /**
     * Built in a field initializer, so it receives this before the constructor body assigns
     * delegate.
     */
    public final DefaultBandHandler filterRouter = new DefaultBandHandler(this, this);

    @Override
    public Parameter2 getLabel() {
        // Each descriptor becomes an Option whose value is its position, labelled with the
        // option's name and carrying the holder's code; for example, two descriptors give options
        // 0 and 1.
        Holder<ParameterOption>[] descriptors =
                getParameterDescriptors();
        Option[] selections = new Option[descriptors.length];
        for(int i = 0; i < descriptors.length; i++) {
            Holder holder = descriptors[i];
            ParameterOption option =
                    (ParameterOption) holder.getValue();
            Option r = new Option
                    (option.getName().get(),
                            i,
                            holder.code
                    );
            selections[i] = r;
        }
        return new SteppedSlider("Src", selections);
    }

    @Override
    public Holder<ParameterOption>[] getParameterDescriptors() {
        return new Holder[0];
    }

    @Override
    public final Slot<Integer> getSource() {
        return source;
    }

    @Override
    public final float getDrawnGain(CurveContext view, Band filterType, int length) {
        return filterRouter.getDrawnGain(view, filterType, length);
    }

    @Override
    public boolean shouldProcess
            (
                    FilterResponse cachedResponse,
                    float[] arrays,
                    Band filterType,
                    int size,
                    boolean debug
            ) {
        return filterRouter.shouldProcess(cachedResponse, arrays, filterType, size, debug);
    }

    @Override
    public final void applyBand(Band f, int cachedResponseSize, Object t) {
        filterRouter.applyBand(f, cachedResponseSize, t);
    }

    @Override
    public final float getResponse
    (CurveContext view, Band f, int freq) {
        return filterRouter.getResponse(view, f, freq);
    }

    /**
     * Returns this rather than the delegate, so callers get the fixed gain for types 15 and 6.
     */
    @Override
    public final GainCalculator getGainCalc() {
        return this;
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return filters.enabled;
    }

    @Override
    public EqualizerSettings getFilters() {
        return filters;
    }

    @Override
    public Slot<Integer> getTap() {
        return null;
    }

}
