/*
 * Maps an array of objects to a sequence of repeated elements, each built and read through the
 * single branch given to the constructor. Reading reuses MapRule.extractValue and keeps only the
 * first object from each item's value.
 */
package blob.selector;

import blob.ber.Element;
import blob.ber.ElementDecoder;
import blob.ber.SequenceElement;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;

import java.util.ArrayList;

public final class ListRule extends MapRule {
    public ListRule(Branch entry) {
        addChild(entry);
    }

    public final Element buildNode(DevsonValue v, ElementDecoder extDecoder, boolean main) throws DevsonException {
        SequenceElement root = new SequenceElement();
        root.label = this.key;
        // Unlike MapRule, the header is applied even when the range is unset.
        root.applyRawHeader(this.range);
        Branch entry = (Branch) this.children.get(0);
        for (int i = 0; i < v.values.size(); i++) {
            DevsonObject map = v.getObject(i);
            // Each object is put in its own one-item value because buildEntry hands the branch
            // rule a DevsonValue.
            DevsonValue items = new DevsonValue();
            items.addValue(map);
            root.children.add(buildEntry(entry, map, items, extDecoder));
        }
        return root;
    }

    public final DevsonValue toValue(Element node) throws DevsonException {
        if (!(node instanceof SequenceElement)) {
            throw new DevsonException();
        }
        DevsonValue res = new DevsonValue();
        ArrayList children = ((SequenceElement) node).children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            res.addValue(extractValue((Element) children.get(i)).getObject(0));
        }
        return res;
    }

    public final Branch findBranch(Element node) {
        // Every child is assigned to the single branch whatever its tag, so no child is rejected
        // for lack of a match.
        return (Branch) this.children.get(0);
    }
}
