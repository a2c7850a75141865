package blob.paramtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import blob.devson.DevsonObject;
import java.util.ArrayList;
import org.junit.Test;

public class ParameterTreeTest {
    private static ParameterTree.ParameterDescriptor parameter(String identifier, Object value) {
        ParameterTree.ParameterDescriptor descriptor = new ParameterTree.ParameterDescriptor();
        descriptor.identifier = identifier;
        descriptor.value = new ParameterTree.ValueHolder();
        descriptor.value.value = value;
        return descriptor;
    }

    private static ParameterTree.ItemEntry parameterEntry(int number, String identifier, Object value) {
        ParameterTree.ItemEntry entry = new ParameterTree.ItemEntry();
        entry.parameter = new ParameterTree.ParameterNode();
        entry.parameter.number = number;
        entry.parameter.children = new ArrayList();
        entry.parameter.contents = parameter(identifier, value);
        return entry;
    }

    /** Reads every element of a built tree back and builds it again. */
    private static DevsonObject reread(DevsonObject built) {
        ParameterTree copy = new ParameterTree();
        for (DevsonObject element : built.getObjects("elements", null)) {
            ParameterTree.QualifiedItem item = new ParameterTree.QualifiedItem();
            item.readFrom(element);
            copy.children.add(item);
        }
        return copy.build();
    }

    @Test
    public void aTreeReadBackBuildsTheSameDocument() {
        ParameterTree.ItemEntry channels = new ParameterTree.ItemEntry();
        channels.node = new ParameterTree.NodeItem();
        channels.node.number = 1;
        channels.node.contents = new ParameterTree.NodeDescriptor();
        channels.node.contents.identifier = "channels";
        channels.node.contents.templateReference = new int[]{4, 2};
        channels.node.children = new ArrayList();
        channels.node.children.add(parameterEntry(2, "gain", -3));
        channels.node.children.add(parameterEntry(3, "mute", true));
        channels.node.children.add(parameterEntry(4, "name", "Vox"));

        ParameterTree.ItemEntry command = new ParameterTree.ItemEntry();
        command.command = new ParameterTree.CommandItem();
        command.command.number = 32;
        command.command.dirFieldMask = 5;

        ParameterTree.QualifiedItem qualified = new ParameterTree.QualifiedItem();
        qualified.qualifiedParameter = new ParameterTree.QualifiedParameterSpec();
        qualified.qualifiedParameter.path = new int[]{1, 2};
        qualified.qualifiedParameter.contents = parameter("gain", 6L);

        ParameterTree tree = new ParameterTree();
        tree.children.add(channels);
        tree.children.add(command);
        tree.children.add(qualified);
        DevsonObject built = tree.build();

        assertEquals(built, reread(built));
        DevsonObject[] elements = built.getObjects("elements", null);
        assertEquals(5, elements[1].getObject("command").getInt(-1, "dirFieldMask"));
        assertEquals(2, elements[2].getObject("qualifiedParameter").getInts("path", null)[1]);
    }

    @Test
    public void valuesAndCommandsKeepOnlyWhatTheirKindCarries() {
        assertEquals(2, parameter("x", 2.9f).value.build().getInt(-1, "integer"));
        assertEquals(0, parameter("x", 'c').value.build().size());

        ParameterTree.CommandItem plain = new ParameterTree.CommandItem();
        plain.number = 30;
        plain.dirFieldMask = 5;
        assertEquals(1, plain.build().size());

        DevsonObject unknown = new DevsonObject();
        unknown.putInt(1, "template");
        ParameterTree.ItemEntry entry = new ParameterTree.ItemEntry();
        entry.readFrom(unknown);
        assertNull(entry.parameter);
        assertEquals(0, entry.build().size());
    }
}
