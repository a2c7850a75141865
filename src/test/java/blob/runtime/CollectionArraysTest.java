package blob.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class CollectionArraysTest {
    /** A collection whose size() differs from what it iterates, as a concurrently changed one does. */
    private static Collection<String> sized(int reported, String... items) {
        return new AbstractCollection<String>() {
            @Override public Iterator<String> iterator() { return Arrays.asList(items).iterator(); }
            @Override public int size() { return reported; }
        };
    }

    @Test
    public void toArrayHoldsExactlyTheIteratedElements() {
        assertSame(CollectionArrays.EMPTY, CollectionArrays.toArray(Collections.emptyList()));
        assertSame(CollectionArrays.EMPTY, CollectionArrays.toArray(sized(3)));
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionArrays.toArray(List.of("a", "b", "c")));
        assertArrayEquals(new Object[]{"a", "b", "c", "d", "e"}, CollectionArrays.toArray(sized(2, "a", "b", "c", "d", "e")));
        assertArrayEquals(new Object[]{"a", "b"}, CollectionArrays.toArray(sized(5, "a", "b")));
    }

    @Test
    public void toTypedArrayFillsTheGivenArrayWhenItFits() {
        String[] roomy = {"x", "x", "x", "x"};
        assertSame(roomy, CollectionArrays.toTypedArray(List.of("a", "b"), roomy));
        assertArrayEquals(new String[]{"a", "b", null, "x"}, roomy);

        Object[] grown = CollectionArrays.toTypedArray(List.of("a", "b", "c"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, grown);

        Object[] trimmed = CollectionArrays.toTypedArray(sized(3, "a", "b", "c", "d"), new String[0]);
        assertEquals(String[].class, trimmed.getClass());
        assertArrayEquals(new String[]{"a", "b", "c", "d"}, trimmed);

        String[] empty = {"x"};
        CollectionArrays.toTypedArray(Collections.emptyList(), empty);
        assertNull(empty[0]);
    }
}
