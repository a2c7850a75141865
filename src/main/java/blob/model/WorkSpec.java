package blob.model;

import blob.netheader.Constraints;

/**
 * A scheduled piece of work as the constraint controllers see it: the conditions it waits for.
 */
public final class WorkSpec {
    public final Constraints constraints;

    public WorkSpec(Constraints constraints) {
    	this.constraints = constraints;
    }
}
