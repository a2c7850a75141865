package blob.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;
import org.junit.Test;

public class ArrayIteratorTest {
    @Test
    public void iteratesOnceAndStaysAtTheEnd() {
        ArrayIterator<String> it = new ArrayIterator<>(new String[]{"a", "b"});
        assertTrue(it.hasNext());
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        for (int i = 0; i < 2; i++) {
            try {
                it.next();
                throw new AssertionError("no throw");
            } catch (NoSuchElementException expected) {
            }
        }
        assertEquals(2, it.index);
        try {
            it.remove();
            throw new AssertionError("no throw");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
