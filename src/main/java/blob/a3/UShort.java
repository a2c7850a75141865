/*
 * Comparable type whose compareTo returns 0, so any two instances compare equal.
 */
package blob.a3;

public final class UShort implements Comparable<UShort> {

    @Override
    public int compareTo(UShort o) {
        return 0;
    }
}
