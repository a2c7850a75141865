package blob.importing;

/**
 * Where an imported value sits in a declaration tree: label names the tree's root group, ids
 * holds the child index to follow at each depth, and indexes the element index within each array
 * on the way.
 */
public final class ImportSpec {
	public String label;
	public int[] ids = new int[0];
	public int[] indexes = new int[0];
}
