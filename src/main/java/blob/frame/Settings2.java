/*
 * Holds the magic and flag bytes that Record.encode writes after the start byte.
 */
package blob.frame;

public final class Settings2 {
    public byte magic = 67;
    public byte flagA;
    public byte flagB;
}
