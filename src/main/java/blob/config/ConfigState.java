package blob.config;

import blob.bytes.ReadWriteBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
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
}
