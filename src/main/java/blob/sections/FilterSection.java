package blob.sections;

import blob.eq.BandSetBase;

/**
 * Band set built from BandSetBase.DEFAULT_BANDS with no further setup.
 */
public class FilterSection extends BandSetBase {

    public FilterSection() {
        super(BandSetBase.DEFAULT_BANDS);
    }
}
