/*
 * Top of the rule tree: holds the top-level rules and the exclusive flag that default-state
 * branches consult through Rule.root. Decoding picks the first member whose tag matches.
 */
package blob.selector;

import blob.ber.Element;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.util.ArrayList;

public final class SequenceRule extends Rule {
    public final ArrayList members = new ArrayList();
    public boolean exclusive = false;

    public final void prepare() {
        // Prepares members rather than children, since the top-level rules are kept in members.
        ArrayList members = this.members;
        int size = members.size();
        for (int i = 0; i < size; i++) {
            ((Rule) members.get(i)).prepare();
        }
    }

    public final DevsonValue toValue(Element node) throws DevsonException {
        ArrayList members = this.members;
        int size = members.size();
        Rule found = null;
        for (int i = 0; i < size; i++) {
            Rule candidate = (Rule) members.get(i);
            if (candidate.matches(node)) {
                found = candidate;
                break;
            }
        }
        if (found == null) {
            // An unmatched node yields null rather than an exception.
            return null;
        }
        node.label = found.key;
        return found.toValue(node);
    }
}
