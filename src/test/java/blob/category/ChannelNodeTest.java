package blob.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChannelNodeTest {
    @Test
    public void theRootIsTheChannelTreeSearchedDepthFirst() {
        ChannelNode root = ChannelNode.createRoot();
        assertEquals(1, root.id);
        assertSame(root, root.findById(1));
        assertEquals("Signal source", root.findById(14).name);
        assertEquals("dCat.channelColor", root.findById(19).key);
        // the other top-level categories are not in the tree
        assertNull(root.findById(24));

        ChannelNode insert = root.findById(15);
        assertTrue(insert.hasId(22));
        assertFalse(root.findById(4).hasId(22));
    }
}
