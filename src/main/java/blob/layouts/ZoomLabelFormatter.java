/*
 * Formats a Float zoom from the backing slot as "Zoom", a newline, and the factor times 100
 * truncated to an int, followed by "%".
 */
package blob.layouts;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class ZoomLabelFormatter extends ForwardingSource {

    public ZoomLabelFormatter(Slot backing) {
        super(backing);
    }

    @Override
    public final Object fromSource(Object value) {
        return ConsoleSettingsFactory.appendAndBuild(new StringBuilder("Zoom\n"), (int) ((Float) value * 100.0F), "%");
    }
}
