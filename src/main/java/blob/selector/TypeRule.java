/*
 * Leaf rule for a single universal-class element identified by tag number. Encoding copies the
 * first prototype in ElementDecoder.KNOWN_ELEMENTS with that number and fills it from the value;
 * decoding labels the element and asks it for its value.
 */
package blob.selector;

import blob.ber.Element;
import blob.ber.ElementDecoder;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.util.List;

public final class TypeRule extends Rule {
    public final int tagType;

    public TypeRule(int tagType) {
        this.tagType = tagType;
    }

    public final Element buildNode(DevsonValue value, ElementDecoder extDecoder, boolean main) throws DevsonException {
        int j = 0;
        Element root = null;
        while (true) {
            // Linear search in list order; the first prototype with a matching number wins.
            List list = ElementDecoder.KNOWN_ELEMENTS;
            if (j < list.size()) {
                Element node = (Element) list.get(j);
                if (node.tagNumber == this.tagType) {
                    // A copy is filled rather than the prototype held in the shared list.
                    root = node.copy();
                    break;
                } else {
                    j++;
                }
            } else {
                break;
            }
        }
        root.fromValue(value);
        return root;
    }

    public final boolean matches(Element node) {
        // Only class 0 elements match, so an element retagged as context-specific is recognised
        // through its branch tag instead.
        return node.tagClass == 0 && this.tagType == node.tagNumber;
    }

    public final DevsonValue toValue(Element node) {
        node.label = this.key;
        return node.toValue();
    }
}
