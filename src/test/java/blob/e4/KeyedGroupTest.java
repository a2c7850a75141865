package blob.e4;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class KeyedGroupTest {
    private static KeyedNamed item(String key, String name) {
        return new KeyedNamed() {
            @Override public String getKey() { return key; }
            @Override public String getName() { return name; }
        };
    }

    @Test
    public void itemsAreGroupedByKeyInOrderOfFirstAppearance() {
        List<KeyedNamed> items = List.of(item("fx", "Reverb"), item("eq", "PEQ"), item("fx", "Delay"));
        List<String> groups = new ArrayList<>();
        for (Object group : KeyedGroup.groupByKey(items)) {
            KeyedGroup<?> keyed = (KeyedGroup<?>) group;
            StringBuilder names = new StringBuilder(keyed.key + ":");
            for (Object named : keyed.items) {
                names.append(((Named) named).getName()).append(' ');
            }
            groups.add(names.toString().trim());
        }
        assertEquals(List.of("fx:Reverb Delay", "eq:PEQ"), groups);
    }
}
