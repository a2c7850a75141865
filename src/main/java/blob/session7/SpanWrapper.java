/*
 * Keeps a single TimeSpan in a fixed field.
 */
package blob.session7;

public final class SpanWrapper {
    public final TimeSpan span;

    public SpanWrapper(
            TimeSpan span) {
        this.span = span;
    }
}
