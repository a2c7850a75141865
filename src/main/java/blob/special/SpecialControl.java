package blob.special;

/**
 * Marks a control3.Control that has no options of its own: Control.isStandard reports false for
 * it, and the device controls page then only tells the user so.
 */
public interface SpecialControl {
}
