package blob.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ArrayAndListUtilsTest {
    @Test
    public void arraysGrowAndShrinkKeepingTheirType() {
        String[] joined = ArrayUtils.concat(new String[]{"a", "b"}, "c", "d", "e");
        assertArrayEquals(new String[]{"a", "b", "c", "d", "e"}, joined);
        assertEquals(String[].class, joined.getClass());

        Object[] front = ArrayUtils.prepend(new String[]{"b"}, "a", String.class);
        assertArrayEquals(new String[]{"a", "b"}, front);
        assertEquals(String[].class, front.getClass());

        String[] three = {"a", "b", "c"};
        assertArrayEquals(new String[]{"a", "c"}, ArrayUtils.removeAt(1, three));
        assertEquals(String[].class, ArrayUtils.removeAt(0, three).getClass());
        assertSame(three, ArrayUtils.removeAt(3, three));
        assertSame(three, ArrayUtils.removeAt(-1, three));
    }

    @Test
    public void movedElementsLandAtTheIndexAfterRemoval() {
        List<String> list = new ArrayList<>(List.of("a", "b", "c", "d"));
        ListUtils.moveElement(list, 0, 2);
        assertEquals(List.of("b", "c", "a", "d"), list);
        ListUtils.moveElement(list, 1, 3);
        assertEquals(List.of("b", "a", "d", "c"), list);
        ListUtils.moveElement(list, 3, 0);
        assertEquals(List.of("c", "b", "a", "d"), list);
        ListUtils.moveElement(list, 4, 0);
        assertEquals(List.of("c", "b", "a", "d"), list);
    }
}
