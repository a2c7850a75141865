/*
 * Supplies the four TextProvider texts for a DeviceStrings source. Each getter passes the source,
 * a fresh StringBuilder and its own fixed key to SourceFactory.appendTimestamp and returns the
 * result.
 */
package blob.socket;

import blob.handlers.SourceFactory;

public final class AlternateTextFormatter implements DeviceStrings.TextProvider {

    public final DeviceStrings source;

    public AlternateTextFormatter(DeviceStrings source) {
        this.source = source;
    }

    @Override
    public final String getTitle() {
        StringBuilder builder = new StringBuilder();
        // Nothing is cached, so every call of a getter builds its text anew.
        return SourceFactory.appendTimestamp(source, builder, -54277714618576L);
    }

    @Override
    public final String getSubtitle() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54239059912912L);
    }

    @Override
    public final String getFooter() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54397973702864L);
    }

    @Override
    public final String getHint() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54337844160720L);
    }
}
