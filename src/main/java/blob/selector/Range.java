/*
 * Tag class and number pair; kind -1 marks an unset range, which callers test before using it.
 */
package blob.selector;

public final class Range {
    public int kind = -1;
    public int value = -1;
}
