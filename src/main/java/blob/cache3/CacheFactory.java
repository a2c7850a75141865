/*
 * Creates the bands for a MidSidePanel: createBand returns a CacheSession built from the panel's
 * context and the given string. Each session's createFilter returns a ScaledAxis over a new
 * StubDataSource with the flag set to false.
 */
package blob.cache3;

import blob.meter4.BarGraph;
import blob.chart.ScaledAxis;
import blob.chart.StubDataSource;
import blob.multiband.MidSidePanel;
import blob.screen.ActivityNavigator;

public final class CacheFactory extends MidSidePanel {
    public CacheFactory(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final BandPanel createBand(String str) {
        return new CacheSession(this.context, str);
    }

    public static final class CacheSession extends BandPanel {
        public CacheSession(ActivityNavigator navigator, String str) {
            super(navigator, str);
        }

        @Override
        public final BarGraph createFilter() {
            StubDataSource stubDataSource = new StubDataSource();
            ActivityNavigator activityNavigator = this.context;
            return new ScaledAxis(activityNavigator, stubDataSource, false);
        }
    }
}
