package blob.mixer15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SendPositionTest {
    @Test
    public void indexNamesThePointAndFaderSplitsPreFromPost() {
        assertEquals("IN", SendPosition.fromIndex(0, 7).getValue());
        assertEquals("Pre EQ", SendPosition.fromIndex(1, 7).getValue());
        assertEquals("Post EQ", SendPosition.fromIndex(3, 7).getValue());
        assertEquals("Group", SendPosition.fromIndex(6, 7).getValue());
        assertEquals("Pre EQ", SendPosition.fromIndex(9, 7).getValue());
        assertEquals(3, SendPosition.fromIndex(3, 7).code);

        assertTrue(SendPosition.fromIndex(4, 7).isPreFader());
        assertEquals("Post Fader", SendPosition.fromIndex(5, 7).getValue());
        assertFalse(SendPosition.fromIndex(5, 7).isPreFader());
        assertFalse(SendPosition.fromIndex(6, 7).isPreFader());
    }
}
