/*
 * A dynamic channel that starts with selection source 2 and, before the normal settings load,
 * copies any stored "source" value into "offset".
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public final class CurrentLayerAction extends DynamicChannel {

    @Override
    public final void loadSettings(final DevsonObject settings, final boolean isSession) {
        // -1 is the default for a missing key, so nothing is written to "offset" when no source
        // was stored.
        int originalSource = settings.getInt(-1, "source");
        if (originalSource != -1) {
            // a stored "source" value is carried over to "offset"
            settings.putInt(originalSource, "offset");
        }
        super.loadSettings(settings, isSession);
    }

    @Override
    public final void initState() {
        select.source = 2;
    }

    public CurrentLayerAction(String uri, AppComponents host) {
        super(uri, host);
    }
}
