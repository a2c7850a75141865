/*
 * Names the two channels of the shared pair panel "M" and "S" instead of other labels, passing the
 * dB scale through unchanged.
 */
package blob.multiband;

import blob.scale.DbTable;
import blob.screen.ActivityNavigator;

public final class MidSideLabels extends ChannelPairPanel {

    public MidSideLabels(ActivityNavigator navigator, DbTable dbTable) {
        super(navigator, dbTable);
    }

    @Override
    public final String[] getChannelNames() {
        return new String[]{"M", "S"};
    }
}
