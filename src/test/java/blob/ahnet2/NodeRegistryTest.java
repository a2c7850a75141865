package blob.ahnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import blob.command.AhnetBaseCommand;
import blob.command.AhnetFinalCommand;
import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import org.junit.Test;

public class NodeRegistryTest {
    @Test
    public void eachNewNodeNameGetsTheNextIdAndKeepsIt() {
        NodeRegistry registry = new NodeRegistry();
        DungeonStateView mixer = registry.getOrAddNode("Mixer", 5, new DungeonState());
        DungeonStateView surface = registry.getNode("Surface");
        assertEquals(101, mixer.getIndex());
        assertEquals(5, mixer.getSize());
        assertEquals(102, surface.getIndex());
        assertEquals(-1, surface.getSize());
        assertSame(mixer, registry.getOrAddNode("Mixer", 9, new DungeonState()));
        assertEquals(103, registry.getNode("Rack").getIndex());
        assertSame(surface, registry.findById(102));
        assertNull(registry.findById(100));
    }

    @Test
    public void protocolViewsAddressValuesUnderTheirNode() {
        DungeonStateView node = new NodeRegistry().getOrAddNode("Mixer", 2, new DungeonState());
        assertEquals("Mixer/4098", new AhnetBaseCommand(node).getName());
        assertEquals("Mixer/4105", new AhnetBaseCommand(node).getIndexedName(2));
        assertEquals("Mixer/4097", new AhnetFinalCommand(node).getName());
        assertEquals("Mixer/4102", new AhnetFinalCommand(node).getIndexedName(0));
    }
}
