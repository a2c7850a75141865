package blob.text;

import static org.junit.Assert.assertEquals;

import blob.dungeon.state.DungeonState;
import org.junit.Test;

public class IndexedEntryTest {
    @Test
    public void basePanPairSitsAt4096PlusTwiceTheIndex() {
        DungeonState source = new DungeonState();
        source.setAll(3, 8, "ch");
        source.setCurrent(2);
        IndexedEntry entry = new IndexedEntry(source, 5);
        assertEquals(4106, entry.getBaseOffset());
        assertEquals(4107, entry.getPanOffset());
        assertEquals(-1, entry.getSendOffset(0));
        assertEquals(-1, entry.getCurrent());
        assertEquals("ch/4106", entry.describe(entry.getBaseOffset()));
    }
}
