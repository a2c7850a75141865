/*
 * Single-method callback that receives one int value.
 */
package blob.compat;

public interface ValueListener {
  void onValue(int value);
}
