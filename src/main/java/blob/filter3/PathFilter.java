/*
 * Keeps only paths that line up with the given segments, starting at the path's first character.
 */
package blob.filter3;

import blob.tree.TreeNode;

public final class PathFilter implements Filter {

    public final String[] segments;

    public PathFilter(String[] segments) {
        this.segments = segments;
    }

    // Excludes the path unless the segments follow each other in it.
    @Override
    public final boolean accept(String path, TreeNode _unused) {
        boolean ok = true;

        int offset = -1;
        for (int i = 0; i < segments.length; i++) {
            int start = i == 0 ? 0 : offset;
            if (!path.startsWith(segments[i], start)) {
                ok = false;
                break;
            }
            // The next segment must start one past the dot. For segments a and b, "a.b.c" matches
            // at offsets 0 and 2, so it is kept.
            offset = start + segments[i].length() + 1;
            // Stopping at the path end keeps ancestors, so "a" passes for segments a and b, while
            // "a.c" fails at b and is excluded.
            if (offset >= path.length()) {
                break;
            }
        }
        return ! ok;
    }
}
