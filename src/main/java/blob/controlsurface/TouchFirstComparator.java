/*
 * Ranks controls so those whose uid starts with "fdr-touch-" sort after all others; a null uid
 * ranks as a plain control.
 */
package blob.controlsurface;

import blob.control3.Control;

import java.util.Comparator;

/**
 * Sorts fader touch controls behind all other controls.
 */
public final class TouchFirstComparator implements Comparator {
	
	@Override
	public final int compare(Object a, Object b) {
		Control controlA = (Control) a;
		Control controlB = (Control) b;
		int rankA = ((controlA.getUid() != null) && controlA.getUid().startsWith("fdr-touch-")) ? -1 : 0;
		int rankB = ((controlB.getUid() != null) && controlB.getUid().startsWith("fdr-touch-")) ? -1 : 0;
		// A touch A against a plain B gives 0 - (-1) = 1, placing A after B; equal ranks give 0.
		return rankB - rankA;
	}
}
