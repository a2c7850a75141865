/*
 * Holds a mutable pair of int positions, start and end.
 */
package blob.showfile;

public final class Span {
    public int start;
    public int end;
}
