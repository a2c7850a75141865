/*
 * Second TextProvider over a DeviceStrings source. It is built like AlternateTextFormatter but
 * with its own key per text: every getter calls SourceFactory.appendTimestamp with the source, a
 * new StringBuilder and a fixed long key.
 */
package blob.socket;

import blob.handlers.SourceFactory;

public final class MessageTextFormatter implements DeviceStrings.TextProvider {

    public final DeviceStrings source;

    public MessageTextFormatter(DeviceStrings source) {
        this.source = source;
    }

    @Override
    public final String getTitle() {
        StringBuilder builder = new StringBuilder();
        // Nothing is kept between calls; each getter repeats the lookup.
        return SourceFactory.appendTimestamp(source, builder, -54058671286480L);
    }

    @Override
    public final String getSubtitle() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54020016580816L);
    }

    @Override
    public final String getFooter() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54178930370768L);
    }

    @Override
    public final String getHint() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(source, builder, -54118800828624L);
    }
}
