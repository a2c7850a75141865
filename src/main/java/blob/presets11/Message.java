/*
 * Immutable carrier of one text that tasks report on completion or error.
 */
package blob.presets11;

public final class Message {
    public final String text;

    public Message(String text) {
        this.text = text;
    }
}
