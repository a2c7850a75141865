/*
 * Walk visitor that runs a ChildTreeWalker over a Node2 tree and passes surviving leaves to a
 * delegate. start combines the added filters with a PathFilter for prefix and a leaf filter chosen
 * by depth. visit may rewrite keys through alias rules before filtering. Set these fields before
 * start, because later changes apply only at the next start.
 */
package blob.filter3;

import blob.model.Keyed;
import blob.model.Node2;
import blob.tree.TreeNode;

import java.util.ArrayList;

/**
 *  WalkVisitor that filters tree nodes by their accumulated key paths and hands the leaves
 *  that pass to the provided WalkVisitor.
 */
public final class FilterMatcher<T extends Node2> implements TreeWalker.WalkVisitor {
    public boolean replaceAliases;
    public final ArrayList rules = new ArrayList();

    public final Filter.CompositeFilter filters = new Filter.CompositeFilter();

    public String prefix;
    public Filter.CompositeFilter activeFilters = new Filter.CompositeFilter();

    /**
     * In start, 1 adds ClosedNodeFilter, 0 adds OpenNodeFilter, and any other value, such as the
     * default 2, adds neither.
     */
    public int depth = 2;

    public TreeWalker.WalkVisitor<T> delegate;

    public final void addFilter(Filter filter) {
        filters.filters.add(filter);
    }

    @Override
    public final boolean visit(Keyed node, String key, int depth) {
        Node2 curNode = (Node2) node;
        if (replaceAliases) {
            if (curNode.getModel().replacesKey != null) {
                rules.add(curNode.getModel());
            }
            for (int i = 0, size = rules.size(); i < size; i++) {
                TreeNode rule = (TreeNode) rules.get(i);
                if (key.startsWith(rule.key)) {
                    // The first matching rule wins, and String.replace swaps every occurrence of
                    // its key. The rewritten key reaches the filters and the delegate, but child
                    // paths are still built by the walker from the original keys.
                    key = key.replace(rule.key, rule.replacesKey);
                    break;
                }
            }
        }
        boolean descend;

        if (activeFilters.accept(key, curNode.getModel())) {
            // excluded by one of the filters.
            descend = false;
        } else if (curNode.getModel().isLeaf()) {
            // leaves go to the delegate with the prefix stripped from their key.
            String client = (prefix != null && key.startsWith(prefix) && key.length() > prefix.length())
                    ? key.substring(prefix.length() + 1)
                    : key;
            // With prefix "a.b", key "a.b.c" becomes "c". A key equal to the prefix, or one not
            // starting with it, is passed unchanged.
            descend = delegate.visit((T) curNode, client, depth);
        } else {
            descend = true;
        }
        return descend;
    }

    public final void start(T root, TreeWalker.WalkVisitor<T> wrapped) {
        delegate = wrapped;

        TreeWalker<T> walker = new TreeWalker.ChildTreeWalker<T>();
        // A fresh composite on each start keeps repeated calls from piling extra filters into
        // filters.
        Filter.CompositeFilter kept = new Filter.CompositeFilter();
        kept.filters.addAll(filters.filters);
        if (prefix != null) {
            String[] parts = prefix.split("\\.");
            kept.filters.add(new PathFilter(parts));
        }

        if (depth == 1) {
            kept.filters.add(new ClosedNodeFilter());
        } else if (depth == 0) {
            kept.filters.add(new OpenNodeFilter());
        }
        activeFilters = kept;

        walker.visitor = this;
        // The root starts at depth 0 with an empty path, so it is neither filtered nor visited.
        walker.walk(root, "", 0);
    }
}
