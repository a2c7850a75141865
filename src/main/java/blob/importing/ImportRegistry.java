package blob.importing;

import blob.e4.Pair2;
import blob.xlit.RowData;
import blob.xlit.XlitCell;
import blob.xlit.XlitGroup;
import blob.xlit.XlitHeader;
import blob.xlit.XlitNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declaration trees of the console by their label ("Mixing", "Property", ...), with the message
 * code each label is requested under. Paths name the nodes from the label down, separated by '/';
 * an element of a node with more than one element gets ",index", as in "Volatile/RTA,1/Line,0".
 */
public final class ImportRegistry {
	/** Root group of each declaration tree, by label. */
	public final HashMap<String, XlitGroup> entries = new HashMap<>();
	/** Message code (first) and label (second) of each requested tree, e.g. "MMIX" and "Mixing". */
	public final ArrayList<Pair2<String, String>> pairs = new ArrayList<>();

	/** A spec with the values and header that are sent for it. */
	public static final class ResolvedEntry {
		public final ImportSpec spec;
		public final RowData rows;
		public final XlitHeader header;

		public ResolvedEntry(ImportSpec spec, RowData rows, XlitHeader header) {
			this.spec = spec;
			this.rows = rows;
			this.header = header;
		}
	}

	/** Message code of the tree with the given label, or null if none was requested. */
	public final String findNameById(String label) {
		for (Pair2<String, String> pair : pairs) {
			if (pair.second.equals(label)) {
				return pair.first;
			}
		}
		return null;
	}

	/** Path of the node that spec addresses, or null when its label or ids lead nowhere. */
	public final String resolvePath(ImportSpec spec) {
		XlitNode node = entries.get(spec.label);
		if (node == null) {
			return null;
		}
		StringBuilder path = new StringBuilder(spec.label);
		for (int depth = 0; depth < spec.ids.length; depth++) {
			List<XlitNode> children = node.getChildren();
			int id = spec.ids[depth];
			if (children == null || id < 0 || id >= children.size()) {
				return null;
			}
			node = children.get(id);
			path.append('/').append(node.name);
			if (node.count > 1) {
				path.append(',').append(depth < spec.indexes.length ? spec.indexes[depth] : 0);
			}
		}
		return path.toString();
	}

	/**
	 * Spec of the path parts below root node: parts[0] is the label, each further part a child
	 * name with an optional ",index". Null when a part names no child.
	 */
	public static ImportSpec findEntry(String label, String[] parts, XlitNode root) {
		int depthCount = parts.length - 1;
		int[] ids = new int[depthCount];
		int[] indexes = new int[depthCount];
		XlitNode node = root;
		for (int depth = 0; depth < depthCount; depth++) {
			String part = parts[depth + 1];
			int index = 0;
			int comma = part.indexOf(',');
			if (comma >= 0) {
				try {
					index = Integer.parseInt(part.substring(comma + 1));
				} catch (NumberFormatException e) {
					return null;
				}
				part = part.substring(0, comma);
			}
			XlitNode child = node.findChild(part);
			if (child == null || index < 0 || index >= child.count) {
				return null;
			}
			ids[depth] = child.offset;
			indexes[depth] = index;
			node = child;
		}
		ImportSpec spec = new ImportSpec();
		spec.label = label;
		spec.ids = ids;
		spec.indexes = indexes;
		return spec;
	}

	/** Hands every value of a tree's root element on, under prefix plus the root's name. */
	public static void expandRoot(String prefix, RowData rows, ImportErrorHandler handler) {
		expandPath(prefix + rows.owner.name + "/", rows, handler);
	}

	/**
	 * Hands every value of rows and of its nested elements on with its path: prefix, then the
	 * names below rows' group.
	 */
	public static void expandPath(String prefix, RowData rows, ImportErrorHandler handler) {
		for (XlitCell cell : rows.values) {
			String name = cell.node.count > 1 ? cell.node.name + "," + cell.index : cell.node.name;
			handler.onError(cell, prefix + name);
		}
		for (RowData row : rows.rows) {
			XlitGroup group = row.owner;
			String name = group.count > 1 ? group.name + "," + row.rowIndex : group.name;
			expandPath(prefix + name + "/", row, handler);
		}
	}
}
