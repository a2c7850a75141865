/*
 * Ignores both raw data and lines; ConsoleClient uses it as its default handler.
 */
package blob.textconsole;

public final class NullListener implements LineListener {
    @Override
    public final void onData(byte[] data, int length) {

    }

    @Override
    public final void handle(TokenLine update) {

    }
}
