/*
 * Maps an object's keyed fields to the children of a container element, one branch per field, and
 * back. buildEntry builds one field and decides explicit wrapping from the branch state, while
 * extractValue finds the branch for a child, unwraps active branches and delegates to the branch
 * rule. newNode is the hook that lets a subclass choose the container element.
 */
package blob.selector;

import blob.ber.Element;
import blob.ber.ElementDecoder;
import blob.ber.SequenceElement;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;

import java.util.ArrayList;

public class MapRule extends Rule {
    public static Element buildEntry(Branch entry, DevsonObject value, DevsonValue devsonValue, ElementDecoder extDecoder) throws DevsonException {
        Rule entryRule = entry.rule;
        Range entryRange = entry.range;
        Element node = entryRule.buildNode(devsonValue, extDecoder, entry.isActive());
        // An active branch with a tag is encoded explicitly: the field keeps its own tag inside a
        // new sequence carrying the branch tag.
        if (entry.isActive() && entryRange != null) {
            SequenceElement root = new SequenceElement();
            root.tagClass = entryRange.kind;
            root.tagNumber = entryRange.value;
            root.children.add(node);
            node = root;
        }
        node.label = entry.key;
        return node;
    }

    public Element buildNode(DevsonValue v, ElementDecoder decoder, boolean embed) throws DevsonException {
        SequenceElement root = newNode();
        root.label = this.key;
        Range r = this.range;
        // An untagged map keeps the default header of the element newNode returns.
        if (r.kind != -1) {
            root.applyRawHeader(r);
        }
        DevsonObject map = v.getObject(0);
        ArrayList children = this.children;
        int size = children.size();
        // Children follow branch order, not the input map's order; keys absent from the object are
        // skipped, so every field is optional, and keys with no branch are ignored.
        for (int i = 0; i < size; i++) {
            Branch entry = (Branch) children.get(i);
            DevsonValue devsonValue = map.getValues(entry.key);
            if (devsonValue != null) {
                root.children.add(buildEntry(entry, map, devsonValue, decoder));
            }
        }
        return root;
    }

    public DevsonValue toValue(Element node) throws DevsonException {
        if (!(node instanceof SequenceElement)) {
            throw new DevsonException();
        }
        DevsonObject res = new DevsonObject();
        ArrayList children = ((SequenceElement) node).children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Element child = (Element) children.get(i);
            // The child label used as the key was set during extractValue, either on the outer
            // element before unwrapping or by the branch rule or branch key afterwards.
            res.putValues(extractValue(child), child.label);
        }
        DevsonValue res2 = new DevsonValue();
        res2.addValue(res);
        return res2;
    }

    public SequenceElement newNode() {
        return new SequenceElement();
    }

    public Branch findBranch(Element node) {
        ArrayList children = this.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Branch entry = (Branch) children.get(i);
            if (entry.matches(node)) {
                return entry;
            }
        }
        // A null here makes extractValue throw, so one child with no matching branch fails the
        // whole decode.
        return null;
    }

    public final DevsonValue extractValue(Element node) throws DevsonException {
        Branch entry = findBranch(node);
        if (entry == null) {
            throw new DevsonException();
        }
        String label = entry.key;
        if (entry.isActive()) {
            node.label = label;
            // For an active branch the outer element is treated as a wrapper: it receives the
            // label and its only child is what gets decoded.
            node = node.onlyChild();
        }
        DevsonValue obj = entry.rule.toValue(node);
        if (node.label == null) {
            node.label = label;
        }
        return obj;
    }
}
