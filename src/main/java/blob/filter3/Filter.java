/*
 * Predicate over a dotted path and its TreeNode, where true means exclude. CompositeFilter
 * combines several such predicates.
 */
package blob.filter3;

import blob.tree.TreeNode;

import java.util.ArrayList;

public interface Filter {

    public boolean accept(String path, TreeNode node);

    final class CompositeFilter implements Filter {
        public final ArrayList<Filter> filters = new ArrayList<Filter>();

        // Excluded if any filter returns true.
        @Override
        public final boolean accept(String path, TreeNode node) {
            // Checks filters in list order and stops at the first true. An empty list excludes
            // nothing.
            for (int i = 0, size = filters.size(); i < size; i++) {
                Filter filter = filters.get(i);
                if (filter.accept(path, node)) {
                    return true;
                }
            }
            return false;
        }
    }
}
