package blob.binding;

import blob.netconstraints.ResultCallback;
import blob.outcome.Outcome;

import java.util.List;

/*
 * Code of another version that the shrinker had merged into Task and that nothing selects. Every
 * creator of Task passes a constant kind: 0 (PairCallback), 1 (RackControl, MainMenuScreen), 2
 * (MixCopyPanel), 3 (MixerSelectPage) and 6 (AssignmentModule). No creator (call, lambda or
 * method reference) passes kind 4, so its case (handing a blob.outcome.Outcome value to a list of
 * result callbacks) is never reached; Outcome stands in no file. It stays out of the build
 * (README).
 */
final class TaskOtherVersions {
	Object owner;
	Object arg;

	// Task.run(), switch (this.kind):
	void cases0(int kind) {
		switch (kind) {
			case 4: {
				Iterable callbacks = (List)this.owner;
				Outcome outcome = (Outcome)this.arg;
				for (ResultCallback callback : (Iterable<ResultCallback>)callbacks) {
					callback.accept(outcome.value);
				}

				return;
			}
		}
	}
}
