/*
 * Combines the Applicable and BandLabel contracts for equalizer bands.
 */
package blob.band;

import blob.equalizer3.Applicable;
import blob.equalizer3.BandLabel;

public interface BandControl extends Applicable, BandLabel {

}
