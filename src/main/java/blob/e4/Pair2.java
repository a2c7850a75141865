/*
 * A mutable two-field holder; the no-argument constructor leaves both fields null.
 */
package blob.e4;

public class Pair2<A, B> {
  public A first;
  public B second;

  public Pair2(A one, B two) {
    this.first = one;
    this.second = two;
  }

  public Pair2() {}
}
