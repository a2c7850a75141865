/*
 * Mutable kind code shared between OscReceiver, which writes each packet's kind, and OscMessage.
 */
package blob.osc3;

public final class OscContext {
    public int kind;
}
