package blob.fxpanel;

import blob.layout4.PairLayout;
import blob.overlay.Overlay;

/**
 * Puts a panel's padded body into its title pair: a PairLayout lays out its one child below the
 * leading and right pieces.
 */
final class PanelLayouts {

    private PanelLayouts() {
    }

    /** The body is passed twice by the panels; the second is the same padding box. */
    static void attach(Overlay body, PairLayout pair, Overlay padding) {
        pair.addChild(body);
    }
}
