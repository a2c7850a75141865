package blob.common3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringsTest {
    @Test
    public void templateMarkersTakeTheArgumentsInOrder() {
        assertEquals("index 3 of 2", Strings.lenientFormat("index %s of %s", 3, 2));
        assertEquals("a1 [2, null]", Strings.lenientFormat("a%s", 1, 2, null));
        assertEquals("1 and %s", Strings.lenientFormat("%s and %s", 1));
        assertEquals("x%s", Strings.lenientFormat("%s", "x%s"));

        Object broken = new Object() {
            @Override public String toString() {
                throw new IllegalStateException();
            }
        };
        String text = Strings.lenientFormat("value %s", broken);
        assertTrue(text, text.startsWith("value <") && text.endsWith(" threw java.lang.IllegalStateException>"));
    }
}
