/*
 * Table row that shows one text label per column except the last, which holds an ActionGroup of
 * toggle buttons. setValues binds each label to its slot. The constructor sends the group's
 * onIntChanged events to a DispatchAdapter and its onIntValue events to ActionCallbacks, both
 * built around this row. The group folds into one "..." button when each button would get less
 * than half a base unit, and a click then opens a dropdown of the entries still marked selected.
 * The selected flags are shared by setCollapsed, setPrimaryVisible and the dropdown.
 */
package blob.rows;

import blob.listing.IndexedCallback;
import blob.callbacks.CallbackDispatcher;
import blob.f0.Dimens;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.gesture.SimpleActorGroup;
import blob.routing.DispatchAdapter;
import blob.remote2.ActionCallbacks;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.overlay.Overlay;
import blob.textures.TextureManager;
import blob.binding7.Slot;

import java.util.ArrayList;

public class ActionGroupPage<P> extends TableRow<Widget, P> {

    public final ActionGroup group;
    public IndexedCallback<P> presenter;

    /**
     * addChildren runs before the group is added, so the labels come before the group among the
     * children; setValues reads children by index from 0 and relies on this order.
     */
    public ActionGroupPage(ActivityNavigator context, int columnCount, ColumnSpec[] colSpecs, MenuEntry[] entries) {
        super(context, columnCount);
        addChildren(colSpecs);
        ActionGroup actionGroup = new ActionGroup(context, entries);
        this.group = actionGroup;
        addChild(actionGroup);
        actionGroup.upstreamListener = new DispatchAdapter(4, this);
        actionGroup.upstreamHandler = new ActionCallbacks(1, this);
    }

    /**
     * Example: with two labels followed by the group, a 3-slot array binds slots 0 and 1. A 4-slot
     * array also reaches the group at index 2, which the instanceof check skips.
     */
    @Override
    public void setValues(Slot<String>[] slotArr, P p) {
        this.value = p;
        // The last column holds the action buttons and has no text source.
        int count = slotArr.length - 1;
        for (int i = 0; i < count; i++) {
            Widget widget = (Widget) this.children.get(i);
            if (widget instanceof TextLabel) {
                ((TextLabel) widget).setTextSource(slotArr[i]);
            }
        }
    }

    /**
     * Example: with baseUnit 100 and 3 entries, minWidth is 50 and maxWidth 270; f goes to
     * ColumnSpec unchanged.
     */
    public static ColumnSpec createActionsSpec(MenuEntry[] entryArr, float f) {
        ColumnSpec spec = new ColumnSpec(f, "Actions", false);
        float unit = Dimens.baseUnit;
        spec.minWidth = 0.5f * unit;
        spec.maxWidth = unit * 0.9f * entryArr.length;
        return spec;
    }

    /**
     * An empty or one-element spec array adds no labels, since the loop bound is length - 1.
     */
    public void addChildren(ColumnSpec[] specArr) {
        int count = specArr.length - 1;
        for (int i = 0; i < count; i++) {
            this.addChild(new TextLabel(this.context, "", 1, 2));
        }
    }

    /**
     * Row of ThemedToggles, one per MenuEntry in entry order. Toggle events are forwarded upward,
     * or open a dropdown while collapsed. selected[i] marks whether entry i may be shown, and all
     * entries start selected.
     */
    public static final class ActionGroup extends SimpleActorGroup implements IntListener, IntValueListener {
        public IntListener upstreamListener;
        public ActionCallbacks upstreamHandler;
        public final ArrayList buttons = new ArrayList();
        public final MenuEntry[] entries;
        public final boolean[] selected;
        public boolean collapsed = false;

        public ActionGroup(ActivityNavigator context, MenuEntry[] entryArr) {
            super(context);
            this.entries = entryArr;
            this.selected = new boolean[entryArr.length];
            int i = 0;
            while (i < entryArr.length) {
                MenuEntry entry = entryArr[i];
                this.selected[i] = true;
                ThemedToggle toggle = new ThemedToggle(context, entry.key, entry.label);
                toggle.textLabel.setFontSize(TextureManager.labelFontSize);
                float height = Dimens.baseUnit * 0.8f;
                toggle.position.y = height;
                toggle.inputListener = this;
                // The toggle's index holds the entry id, not its position; setPrimaryVisible
                // searches by this id.
                toggle.index = entry.id;
                addChild(toggle);
                this.buttons.add(toggle);
                i++;
            }
        }

        @Override
        public final void updateLayout() {
            ArrayList buttons = this.buttons;
            // Collapse into a single "..." button when the buttons get too narrow.
            if (buttons.size() > 1) {
                // Example: bounds 120 wide with 3 buttons give 40 each; with baseUnit 100 the
                // threshold is 50, so the group collapses, and at 180 wide (60 each) it expands
                // again. With one or no button the flag is left unchanged.
                float width2 = this.boundsWidth / buttons.size();
                float width3 = Dimens.baseUnit * 0.5f;
                boolean wasCollapsed = this.collapsed;
                if (width2 < width3) {
                    if (!wasCollapsed) {
                        setCollapsed(true);
                    }
                } else if (wasCollapsed) {
                    setCollapsed(false);
                }
            }
            // While collapsed, only button 0 (shown as "...") is laid out; the others were hidden
            // by setCollapsed.
            ExpandLayout layout = new ExpandLayout(Dimens.gap, 2);
            if (this.collapsed) {
                layout.add((Overlay) buttons.get(0));
            } else {
                for (Object widgetObj : buttons) {
                    Widget widget = (Widget) widgetObj;
                    layout.add(widget);
                }
            }
            layout.build();
            PaddingLayout padLayout = new PaddingLayout(layout);
            padLayout.build();
            padLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        public final void setCollapsed(boolean collapsed) {
            boolean[] selected = this.selected;
            // Example: selected {true,false,true} counts 2, so collapsing hides buttons 1 and 2.
            // {true,false,false} counts 1, which forces collapsed to false without touching any
            // button.
            int count = 0;
            for (int i3 = 0; i3 < selected.length; i3++) {
                if (selected[i3]) {
                    count++;
                }
            }
            // Nothing to collapse with one or no visible entry.
            if (count <= 1) {
                this.collapsed = false;
                return;
            }
            this.collapsed = collapsed;
            // Button 0 is never hidden here. On expand, buttons 1 and up take their visibility
            // from selected, so an entry hidden by setPrimaryVisible stays hidden.
            int index = 1;
            while (index < this.buttons.size()) {
                if (collapsed) {
                    ((ThemedToggle) this.buttons.get(index)).setVisible(false);
                } else {
                    ((ThemedToggle) this.buttons.get(index)).setVisible(selected[index]);
                }
                index++;
            }
            // Collapsing swaps button 0's image and label for "..."; expanding restores them from
            // entries[0], which matches button 0 because the constructor adds toggles in entry
            // order.
            if (collapsed) {
                ((ThemedToggle) this.buttons.get(0)).slider.setImagePath(null);
                ((ThemedToggle) this.buttons.get(0)).setText("...");
                return;
            }
            ((ThemedToggle) this.buttons.get(0)).slider.setImagePath(this.entries[0].key);
            ((ThemedToggle) this.buttons.get(0)).setText(this.entries[0].label);
        }

        /**
         * Only the first toggle with actionId 1 is changed. Its selected flag is kept in step, so
         * a later setCollapsed(false) or the dropdown respects it. Nothing happens if no toggle has
         * that id.
         */
        public final void setPrimaryVisible(boolean visible) {
            int i = 0;
            while (i < this.buttons.size()) {
                if (((ThemedToggle) this.buttons.get(i)).index == 1) {
                    ((ThemedToggle) this.buttons.get(i)).setVisible(visible);
                    this.selected[i] = visible;
                    return;
                }
                i++;
            }
        }

        /**
         * While collapsed, the incoming value is ignored and a dropdown lists only the selected
         * entries, in entry order, with a CallbackDispatcher built on this group. Otherwise the
         * value goes to upstreamListener if one is set.
         */
        @Override
        public final void onIntChanged(int i) {
            if (this.collapsed) {
                ArrayList shownEntries = new ArrayList();
                MenuEntry[] entryArr = this.entries;
                for (int i3 = 0; i3 < entryArr.length; i3++) {
                    if (this.selected[i3]) {
                        shownEntries.add(entryArr[i3]);
                    }
                }
                MenuEntry[] visibleEntries = (MenuEntry[]) shownEntries.toArray(new MenuEntry[0]);
                CallbackDispatcher dispatcher = new CallbackDispatcher(1, this);
                DropdownWidget.create(this.context, "Actions", visibleEntries, dispatcher).show();
                return;
            }
            IntListener listener = this.upstreamListener;
            if (listener != null) {
                listener.onIntChanged(i);
            }
        }

        /**
         * When expanded, values go to upstreamHandler and are dropped if it is null. When
         * collapsed they are handled like onIntChanged and open the dropdown.
         */
        @Override
        public final void onIntValue(int i) {
            if (!this.collapsed) {
                ActionCallbacks handler = this.upstreamHandler;
                if (handler != null) {
                    handler.onIntValue(i);
                    return;
                }
                return;
            }
            onIntChanged(i);
        }
    }
}
