package blob.callbacks;

import blob.actions.ActionList;
import blob.batchedit.DependencyRepository;
import blob.customization.ActionTimeline;
import blob.menu3.MenuCallback;
import blob.ui3.Widget;

import java.util.Collections;

/**
 * Menu callback whose meaning depends on kind. Kind 7 is the item menu of an action in the
 * ActionTimeline: owner is the timeline and target the ActionTimeline.ActionTarget picked.
 */
public final class ActionMenuListener implements MenuCallback {
    public final int kind;
    public final Object owner;
    public final Object target;

    public ActionMenuListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onAction(int id, Widget source) {
        switch (kind) {
            case 7:
                onTimelineItem(id);
                break;
            default:
                break;
        }
    }

    /**
     * Menu ids as ActionTimeline.ActionItem adds them: 1 Edit, 2 Delete, 3 Copy, 4 Move Up, 5
     * Move Down.
     */
    public void onTimelineItem(int id) {
        ActionTimeline timeline = (ActionTimeline) owner;
        ActionTimeline.ActionTarget item = (ActionTimeline.ActionTarget) target;
        ActionList actions = item.layer.actions;
        switch (id) {
            case 1:
                // Command 0 opens the action's editor page.
                timeline.onItemValue(0, item);
                break;
            case 2:
                actions.removeAction(item.action);
                timeline.scheduleRefresh();
                break;
            case 3: {
                // The timeline's Paste reads the clipboard entry stored under "action".
                DependencyRepository clipboard = timeline.repository;
                clipboard.database = "action";
                clipboard.dao = item.action;
                timeline.scheduleRefresh();
                break;
            }
            case 4:
            case 5: {
                int index = actions.indexOf(item.action);
                int other = id == 4 ? index - 1 : index + 1;
                // The first action does not move up and the last does not move down.
                if (index < 0 || other < 0 || other >= actions.size()) {
                    return;
                }
                Collections.swap(actions, index, other);
                timeline.scheduleRefresh();
                break;
            }
            default:
                break;
        }
    }
}
