package blob.config;

import blob.bytes.ReadWriteBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Per-connection lookup tables of a device: its index-to-name and name-to-index mappings, extra
 * values read from its config, and the config's version. A new one is made on every start.
 */
public final class ConfigState {
    public Map indexNames;
    public Map nameIndices;
    public Map extras;
    public String version;

    /**
     * Parses the whole byte array of the buffer as an XML document. A malformed document is
     * reported as an IOException.
     */
    public static Document parseDocument(ReadWriteBuffer buffer) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(buffer.data));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Reads the config element into extras, as values pending for the slots of the same name. An
     * element with child elements is a group: its children are read under its name and a dot.
     * Each attribute is a value under the element's name, a dot and the attribute name, and an
     * element's own text is a value under its name. For example
     * {@code <Config><Mix Level="0.5"><Mute>true</Mute></Mix></Config>} read with prefix "" gives
     * Mix.Level = 0.5f and Mix.Mute = true. A Key attribute names the element in place of its tag,
     * and an Index attribute maps that parameter index to the key in indexNames and nameIndices:
     * {@code <Parameter Key="Mute 1.Control.0.Mute" Index="0">true</Parameter>}.
     */
    public void readConfig(Node node, String prefix) {
        if (extras == null) {
            extras = new HashMap();
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            final NamedNodeMap attributes = child.getAttributes();
            final Node name = attributes.getNamedItem("Key");
            final Node index = attributes.getNamedItem("Index");
            final String key = prefix + (name != null ? name.getNodeValue() : child.getNodeName());
            if (index != null) {
                indexNames.put(Integer.valueOf(index.getNodeValue()), key);
                nameIndices.put(key, Integer.valueOf(index.getNodeValue()));
            }
            for (int a = 0; a < attributes.getLength(); a++) {
                final Node attribute = attributes.item(a);
                if (attribute != name && attribute != index) {
                    extras.put(key + "." + attribute.getNodeName(), parseValue(attribute.getNodeValue()));
                }
            }
            if (hasElements(child)) {
                readConfig(child, key + ".");
            } else {
                final String text = child.getTextContent().trim();
                if (!text.isEmpty()) {
                    extras.put(key, parseValue(text));
                }
            }
        }
    }

    /**
     * Reads the config like readConfig, but keeps only the values that the index mapping names:
     * a value is kept under its full key when nameIndices holds it, else under its last part
     * (element or attribute name) when nameIndices holds that. Other values are dropped.
     */
    public void readMappedConfig(Node node) {
        final Map pending = extras;
        extras = new HashMap();
        readConfig(node, "");
        final Map read = extras;
        extras = pending != null ? pending : new HashMap();
        for (final Object entry : read.entrySet()) {
            final String key = (String) ((Map.Entry) entry).getKey();
            final Object value = ((Map.Entry) entry).getValue();
            if (nameIndices.containsKey(key)) {
                extras.put(key, value);
                continue;
            }
            final String name = key.substring(key.lastIndexOf('.') + 1);
            if (nameIndices.containsKey(name)) {
                extras.put(name, value);
            }
        }
    }

    private static boolean hasElements(Node node) {
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Device values are levels: a number becomes a Float, exact lowercase true/false a Boolean,
     * anything else stays text.
     */
    private static Object parseValue(String text) {
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        try {
            return Float.valueOf(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
