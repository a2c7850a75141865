package blob.d5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionTest {
    @Test
    public void labelsTakeTheirIndexAsCodeAndOrder() {
        Option[] options = Option.fromLabels(new String[]{"A", "B"});
        assertEquals(1, options[1].code);
        assertEquals(1, options[1].order);
        assertEquals("B", options[1].toString());
        assertTrue(options[0].hasCode());
        assertFalse(Holder.of("x").hasCode());
    }
}
