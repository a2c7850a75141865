/*
 * Extends Map with one extra method, snapshot, which returns an untyped Object.
 */
package blob.cache;

import java.util.Map;

public interface CacheMap<K, V> extends Map<K, V> {

  Object snapshot();
}
