package blob.params;

/**
 * A state object's base message code and the primary and secondary codes beside it. Each table
 * supplies its own values. As a cut filter node (BandParams) the base code is the enable flag, the
 * primary one the frequency and the secondary one the type.
 */
public abstract class CodeSet extends BandParams {

    public abstract int getBaseCode();

    public abstract int getPrimaryCode();

    public abstract int getSecondaryCode();

    @Override
    public final int enabledId() {
        return getBaseCode();
    }

    @Override
    public final int gainId() {
        return getPrimaryCode();
    }

    @Override
    public final int bandCount() {
        return getSecondaryCode();
    }
}
