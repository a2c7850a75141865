package blob.channel6;

import blob.timing2.BlockingTask;
import blob.coloreditor.MixConfigPanel;
import blob.e4.KeyedGroup;
import blob.binding7.Callback;
import blob.theme3.ThemeEntry;
import blob.css.Stylesheet;
import blob.remote2.TaggedRunnable;
import blob.themeeditor.ThemeFileEditor.ThemeStyleView;
import blob.pref.ValueHolder;

/**
 * {@link Callback} whose behaviour is chosen by {@link #kind}.
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ChangeListener implements Callback {
    /**
     * 0: insert guard of a {@link RouteInsertModel}; otherwise the
     * theme entry selection of a {@link ThemeStyleView}.
     */
    public final int kind;

    public final Object source;
    public final ValueHolder target;
    public final Object extra;

    public ChangeListener(Object source, ValueHolder target, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onValueChanged(Object from, Object to) {
        // kind 0 expects a RouteInsertModel source and ValueHolder extra. Any other kind expects a
        // ThemeStyleView and a Stylesheet.
        switch (kind) {
            case 0: {
                // Re-enables the insert once the sink group or target leaves zero
                RouteInsertModel model = (RouteInsertModel) source;
                ValueHolder extraSlot = (ValueHolder) extra;
                Integer path = (Integer) from;
                // Unboxed below, so sinkGroup and target must never hold null. RouteInsertModel
                // seeds both with 0.
                Integer scope = (Integer) model.sinkGroup.value;
                Integer subId = (Integer) model.sinkId.value;
                boolean isBypass;
                // Bypass means the sink group is 0 and target is 0. In RouteInsertModel, target is
                // the route balance.
                if (scope.intValue() == 0) {
                    Integer targetGroup = (Integer) target.value;
                    Integer targetId = (Integer) extraSlot.value;
                    isBypass = targetGroup.intValue() == 0;
                } else {
                    isBypass = false;
                }
                // Enables only on the change that leaves bypass. For example, group 0 and balance
                // 0 set dirty; a later balance of 5 enables the insert and clears dirty.
                if (model.dirty && !isBypass) {
                    model.enabled.set(Boolean.TRUE, to);
                }
                // Recorded after the check, so the next change compares against this one.
                model.dirty = isBypass;
                break;
            }

            default: {
                // Applies the selected theme entry to the row's panel
                ThemeStyleView row = (ThemeStyleView) source;
                Stylesheet resolver = (Stylesheet) extra;
                // from is the item index inside the group chosen by target's value. Either one out
                // of range throws.
                Integer selectedIndex = (Integer) from;
                Integer selectedGroup = (Integer) target.value;
                KeyedGroup grp = (KeyedGroup) row.styleGroups.get(selectedGroup);
                ThemeEntry binder = (ThemeEntry) grp.items.get(selectedIndex);
                MixConfigPanel panel = row.groupList;
                panel.resolver = resolver;
                panel.binder = binder;
                // Resolved from the same stylesheet assigned just above.
                panel.mixConfig = resolver.findRule(binder.commandLine);
                panel.mainLabel.setText(binder.name);
                // Started only after all panel fields are assigned.
                new BlockingTask(new TaggedRunnable(3, panel)).runOnMainThread();
                break;
            }
        }
    }
}
