package blob.choices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import blob.d5.Option;
import org.junit.Test;

public class ChoicesTest {
    @Test
    public void filterTypeOptionsCarryLabelCodeAndOrder() {
        Option option = Choices.create(23, 6);
        assertEquals("LC BW6", option.value);
        assertEquals(23, option.code);
        assertEquals(6, option.order);
        assertEquals("HC LR48", Choices.label(43));
        assertEquals("HShv Hard", Choices.label(53));
    }

    @Test
    public void codesThatNameNoTypeShowTheirNumber() {
        assertEquals("45", Choices.option(45, 0).value);
        assertEquals("54", Choices.label(54));
        assertEquals("-1", Choices.label(-1));
        assertNull(Choices.find(45, 0));
        assertNull(Choices.find(54, 0));
        assertEquals("Flat", Choices.find(16, 2).value);
    }
}
