package blob.e4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LruCacheTest {
    @Test
    public void theLeastRecentlyUsedEntryGoesPast120() {
        LruCache<Integer, String> cache = new LruCache<>();
        for (int i = 0; i < 120; i++) {
            cache.put(i, "v" + i);
        }
        assertEquals(120, cache.size());
        cache.get(0);
        cache.put(120, "v120");
        assertEquals(120, cache.size());
        assertTrue(cache.containsKey(0));
        assertFalse(cache.containsKey(1));
        cache.put(121, "v121");
        assertFalse(cache.containsKey(2));
    }
}
