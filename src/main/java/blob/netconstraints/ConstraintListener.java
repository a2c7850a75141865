package blob.netconstraints;

import blob.n0.y;

/**
 * Implementations get each new state together with the work spec it belongs to.
 */
public interface ConstraintListener {

    // Called with the new constraint state of a work spec
    void onConstraintChanged(y workSpec, ConstraintState constraintState);
}
