/*
 * Contract for a work constraint: whether it applies to a spec, whether it is currently met, and a
 * flow to observe it.
 */
package blob.constraints;

import blob.flow.ChannelFlow;
import blob.model.WorkSpec;
import blob.netheader.Constraints;

public interface Constraint {

    boolean isRelevant(WorkSpec workSpec);

    ChannelFlow observeConstraints(Constraints initialConstraints);

    boolean isMet(WorkSpec workSpec);
}
