package blob.config;

import static org.junit.Assert.assertEquals;

import blob.bytes.ReadWriteBuffer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.w3c.dom.Node;

/** Reading a device's XML config into ConfigState extras. */
public class ConfigStateTest {
    private static final String CONFIG = "<Config>\n"
            + "  <Mix Level=\"0.5\">\n    <Mute>true</Mute>\n    <Name> Vox 1 </Name>\n  </Mix>\n"
            + "  <Version>TRUE</Version>\n  <Empty/>\n</Config>";

    private static Node parse(String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ReadWriteBuffer buffer = new ReadWriteBuffer(bytes.length);
        buffer.writeAll(bytes);
        return ConfigState.parseDocument(buffer).getDocumentElement();
    }

    @Test
    public void configIsReadAsDottedKeysWithTypedValues() throws Exception {
        ConfigState state = new ConfigState();
        state.readConfig(parse(CONFIG), "");

        Map<Object, Object> expected = new HashMap<>();
        expected.put("Mix.Level", 0.5f);
        expected.put("Mix.Mute", Boolean.TRUE);
        expected.put("Mix.Name", "Vox 1");
        expected.put("Version", "TRUE");
        assertEquals(expected, state.extras);
    }

    @Test
    public void mappedConfigKeepsOnlyNamedValuesBesidePendingOnes() throws Exception {
        ConfigState state = new ConfigState();
        state.nameIndices = new HashMap<>();
        state.nameIndices.put("Mix.Level", 0);
        state.nameIndices.put("Mute", 1);
        state.extras = new HashMap<>();
        state.extras.put("Pending", 1f);

        state.readMappedConfig(parse(CONFIG));

        Map<Object, Object> expected = new HashMap<>();
        expected.put("Pending", 1f);
        expected.put("Mix.Level", 0.5f);
        expected.put("Mute", Boolean.TRUE);
        assertEquals(expected, state.extras);
    }

    @Test(expected = IOException.class)
    public void malformedXmlIsAnIoError() throws Exception {
        parse("<Config><Mix></Config>");
    }
}
