package blob.controlsurface;

import blob.control3.Control;

import java.util.Comparator;

/**
 * Sorts fader touch controls behind all other controls.
 */
public final class TouchFirstComparator implements Comparator {
	
	@Override
	public final int compare(Object a, Object b) {
		Control a2 = (Control) a;
		Control b2 = (Control) b;
		int v1 = ((a2.getUid() != null) && a2.getUid().startsWith("fdr-touch-")) ? -1 : 0;
		int v2 = ((b2.getUid() != null) && b2.getUid().startsWith("fdr-touch-")) ? -1 : 0;
		// A touch a against a plain b gives 0 - (-1) = 1, so touch controls sort last. Two of the
		// same kind give 0.
		return v2 - v1;
	}
}
