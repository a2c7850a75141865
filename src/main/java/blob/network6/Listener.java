/*
 * A callback interface that receives an endpoint's connection and its error messages.
 */
package blob.network6;

import blob.network4.Endpoint;

public interface Listener<T> {
  void onConnected(Endpoint connection);
  void onError(Endpoint connection, String message);
}
