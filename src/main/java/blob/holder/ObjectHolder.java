/*
 * Wraps a single value by passing it to the ActionFactory constructor.
 */
package blob.holder;

import blob.items.ActionFactory;

public final class ObjectHolder extends ActionFactory {
  public ObjectHolder(Object value) {
    super(value);
  }
}
