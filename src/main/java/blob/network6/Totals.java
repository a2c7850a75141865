/*
 * Holds two long counters, last and first, both starting at zero.
 */
package blob.network6;

public final class Totals {
  public long last;
  public long first;

  public Totals() {
    last = 0;
  }
}
