package blob.dynamics2;

import blob.eq.EqualizerElement;

/**
 * PreFilterSection that also holds the gain elements of the section, in the order given.
 */
public class DefaultDynamics extends PreFilterSection {
    public EqualizerElement[] elements = new EqualizerElement[0];

    /**
     * The array is kept as given.
     */
    public final void setElements(EqualizerElement[] elements) {
        this.elements = elements;
    }
}
