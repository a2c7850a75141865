/*
 * A map that evicts its least recently accessed entry once it holds more than 120 entries. The
 * true flag orders entries by access, so gets count as use; the 121st distinct key drops the entry
 * untouched longest.
 */
package blob.e4;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache<K, V> extends LinkedHashMap<K, V> {
  public LruCache() {
    super(121, 1.0F, true);
  }
  
  public final int maxEntries = 120;
  
  @Override
  public final boolean removeEldestEntry(Map.Entry eldest) {
    return this.size() > this.maxEntries;
  }
}
