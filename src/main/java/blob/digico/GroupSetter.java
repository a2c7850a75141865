/*
 * Applies an accepted value to the stored target by case number. It sets the console's group
 * count, a threshold direction, a control channel, or a knob line color style that is then
 * reapplied.
 */
package blob.digico;

import blob.util2.Action;
import blob.control3.Control;
import blob.macro.TargetController;
import blob.widgets2.ColoredKnobControl;

public final class GroupSetter implements Action.Consumer2 {
	public final int caseId;
	public final Object target;

	public GroupSetter(int caseId, Object target) {
		this.caseId = caseId;
		this.target = target;
	}

	@Override
			public final void accept(Object object) {
		switch (this.caseId) {
			case 0: {
				DigicoConsole console = (DigicoConsole) this.target;
				console.config.groups = (Integer) object;
				break;
			}
			case 1: {
				TargetController controller = (TargetController) this.target;
				int selectedIndex = (Integer) object;
				float newThreshold = controller.threshold.value;
				// Index 0 picks a less-than threshold and any other index a greater-than one,
				// keeping the old value. A threshold of 0.5 with index 1 becomes
				// GreaterThreshold(0.5).
				controller.threshold = selectedIndex == 0
						? new TargetController.LessThreshold(newThreshold)
						: new TargetController.GreaterThreshold(newThreshold);
				break;
			}
			case 2: {
				Control control = (Control) this.target;
				control.channel = (Integer) object;
				break;
			}
			default: {
				ColoredKnobControl.ColoredKnobPresenter coloredKnobPresenter = (ColoredKnobControl.ColoredKnobPresenter) this.target;
				coloredKnobPresenter.knobLineColorStyle = (String) object;
				coloredKnobPresenter.applyColorStyle();
			}
		}
	}
}
