package blob.items;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class NamedItemTest {
    @Test
    public void sortsByNameIgnoringCase() {
        List<NamedItem> items = new ArrayList<>(Arrays.asList(
                new NamedItem("bass", "Bass", "b"), new NamedItem("Drums", "Drums", "d"),
                new NamedItem("alto", "Alto", "a")));
        Collections.sort(items);
        assertEquals("alto", items.get(0).name);
        assertEquals("bass", items.get(1).name);
        assertEquals("Drums", items.get(2).name);
        assertEquals(0, items.get(0).compareTo("other"));
    }
}
