package blob.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;

public class IntProgressionIteratorTest {
    private static List<Object> values(IntProgressionIterator iterator) {
        List<Object> values = new ArrayList<>();
        iterator.forEachRemaining(values::add);
        return values;
    }

    @Test
    public void stepsFromFirstToLastInclusive() {
        assertEquals(List.of(1, 2, 3, 4), values(new IntProgressionIterator(1, 4, 1)));
        assertEquals(List.of(5, 3, 1), values(new IntProgressionIterator(5, 1, -2)));
        assertEquals(List.of(7), values(new IntProgressionIterator(7, 7, 1)));
    }

    @Test
    public void aCountdownIsNotEmpty() {
        assertNotEquals(IntProgression.EMPTY, new IntProgression(10, 1, -1));
    }

    @Test
    public void progressionsWithOtherStepsDiffer() {
        assertNotEquals(new IntProgression(1, 10, 1), new IntProgression(1, 10, 3));
    }

    @Test(expected = NoSuchElementException.class)
    public void anEmptyProgressionHasNoNext() {
        IntProgressionIterator empty = new IntProgressionIterator(3, 1, 1);
        assertFalse(empty.hasNext());
        empty.next();
    }
}
