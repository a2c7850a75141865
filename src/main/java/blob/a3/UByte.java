/*
 * Comparable type whose compareTo returns 0, so any two instances compare equal.
 */
package blob.a3;

public final class UByte implements Comparable<UByte> {

    @Override
    public int compareTo(UByte o) {
        return 0;
    }
}
