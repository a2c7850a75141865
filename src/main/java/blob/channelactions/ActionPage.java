/*
 * Resolves a channel action from a path string and shows a settings form for it. onStart parses
 * the path, looks up the channel in the catalogs and the action descriptor, and prunes the
 * candidate action types by the descriptor's output slots. It then either creates a new action
 * (empty key) or finds the existing one by uuid, and binds ActionSettings to it as the overlay.
 * Choosing another type in the form writes a key into pathProperty, which calls onValueChanged to
 * swap the working action. onFinish writes the form back and puts the action into the descriptor's
 * list. Only actionPath survives saveState/restoreState; every other field is rebuilt by onStart.
 */
package blob.channelactions;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.actions.ActionListener;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.tabs.FixedBox;
import blob.binding7.Callback;
import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;
import blob.channeltree.ChannelNode;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.config.Config2;
import blob.strip5.IndexedChannelStrip;
import blob.strip5.SoloButton;
import blob.data.DataException;
import blob.devson.DevsonObject;
import blob.f0.Dimens;
import blob.action.DispatchTask;
import blob.scenes.EventCallback;
import blob.pending.ActionFactory;
import blob.e4.Group;
import blob.e4.KeyedGroup;
import blob.d5.Holder;
import blob.widgets3.ItemGroup;
import blob.items.ItemComparator;
import blob.items.ItemList;
import blob.items.NamedItem;
import blob.callbacks.SnippetJob;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.controls5.BaseListView;
import blob.popup.ListPanel;
import blob.license.ContextMenu;
import blob.uihints.AndroidMeterView;
import blob.settings7.NamedList;
import blob.screen.ActivityNavigator;
import blob.ui.panel.ParentPanel;
import blob.param3.AbstractParameter;
import blob.param3.Flagged;
import blob.paths.ActionPath;
import blob.mixer28.AbstractMixerScreen;
import blob.shapes.StyledArea;
import blob.timing2.BlockingTask;
import blob.customization.ActionTimeline;
import blob.routing19.TransportAdapter;
import blob.pref.NumericValue;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements Callback so that pathProperty can report type changes through onValueChanged.
 */
public final class ActionPage extends Config2 implements Callback {
    public ActionSettings settings;
    /**
     * Holds "channelName/actionId/actionKey". For a new action it is rebuilt with the new uuid as
     * the key, so saveState stores a path that names the created action.
     */
    public String actionPath;
    public ActionList actions;
    public ActionPath pathParts;
    /**
     * Starts empty. onStart attaches it to the bound action's nameProperty and listens to it, and
     * onFinish detaches it.
     */
    public final StringValue pathProperty = ValueHolder.createString("");
    /**
     * Supplies the candidate type items and creates actions from a type key.
     */
    public ActionFactory actionStore;
    /**
     * The action the form edits. onValueChanged replaces it with a fresh instance that keeps the
     * same uuid.
     */
    public AbstractParameter action;
    @Flagged
    public int[] actionModes;
    @NamedItem.Tracked
    public int[] filterTypes;


    /**
     * Only stores the path; nothing is resolved until onStart.
     */
    public ActionPage(AndroidMeterView context, String actionPath) {
        super(context, 34);
        this.actionPath = actionPath;
    }

    @Override
    public final void onStart() {
        try {
            pathParts = new ActionPath(actionPath);
        } catch (DataException e) {
            // The assignment above never happened, so pathParts keeps its earlier value, which is
            // null on a first start and makes onFinish a no-op.
            app.reload();
            return;
        }
        ChannelInfo node = null;
        String channelName = pathParts.channelName;
        // Catalogs are searched in order and the first one that has the channel wins. node is
        // reassigned on every pass, so it is null after the loop when no catalog matched.
        ArrayList catalogs = (ArrayList) service.oscCodec.target;
        for (int i = 0; i < catalogs.size(); i++) {
            node = ((Catalog) catalogs.get(i)).findItem(channelName);
            if (node != null) {
                break;
            }
        }
        if (node == null) {
            app.reload();
            return;
        }
        ActionDescriptor descriptor = node.findAction(pathParts.actionId);
        if (descriptor == null) {
            app.reload();
            return;
        }

        ActionList actionList = descriptor.actions;
        actionModes = descriptor.inputSlots;
        filterTypes = descriptor.outputSlots;
        actions = actionList;
        AppComponents components = node.getHost();
        actionStore = (ActionFactory) components.createActionSource(components);
        ItemList actionsList = actionStore.buildActions();
        // Pruning happens before a default is picked, so the default is always an allowed type.
        removeItemsByType(actionsList, filterTypes);
        String selectedAction = null;
        // An empty key means "create"; otherwise the key is the uuid of an existing action.
        if (pathParts.actionKey.isEmpty()) {
            // The descriptor's version value is the cap on list size. With 3 existing actions and
            // a version of 3, the count 4 exceeds it and the page reloads; with 2 existing actions
            // it proceeds.
            int actionCount = actionList.size() + 1;
            int maxActions = descriptor.version;
            if (actionCount > maxActions) {
                app.reload();
                return;
            }
            app.setTitle("New Action");
            // The default is the first candidate, but an item keyed "currentChannel" overrides it.
            // An empty candidate list leaves selectedAction null and the page reloads.
            if (actionsList.size() != 0) {
                selectedAction = actionsList.get(0).key;
                for (int i = 0; i < actionsList.size(); i++) {
                    NamedItem namedItem = actionsList.get(i);
                    if (namedItem.key.equals("currentChannel")) {
                        selectedAction = namedItem.key;
                        break;
                    }
                }
            }
            if (selectedAction == null) {
                app.reload();
                return;
            }
            action = actionStore.createAction(selectedAction);
            if (action == null) {
                app.reload();
                return;
            }
            pathProperty.attach(action.nameProperty, this);
            // The new action enters the descriptor list at once, so the uuid search in onFinish
            // finds its slot.
            actionList.add(action);
            pathParts.actionKey = action.getUuid();
            actionPath = pathParts.channelName + "/" + pathParts.actionId + "/" + pathParts.actionKey;
        } else {
            app.setTitle("Edit Action");
            String actionKey = pathParts.actionKey;
            action = null;
            // The first action whose uuid equals the key is edited.
            for (int i = 0; i < actionList.size(); i++) {
                AbstractParameter item = actionList.get(i);
                if (item.getUuid().equals(actionKey)) {
                    action = item;
                    break;
                }
            }
            if (action == null) {
                app.reload();
                return;
            }

            pathProperty.attach(action.nameProperty, this);
        }
        // The form is created once and reused on later starts; only its bindings are refreshed.
        if (settings == null) {
            settings = new ActionSettings(app);
        }
        pathProperty.addListener(this);
        settings.currentActions = actionsList;
        settings.listAdapter = new ItemList.NameIndex(actionsList, pathProperty);
        ArrayList entries = settings.listAdapter.list;
        // Each holder's code is the entry's position in listAdapter.list and its label is the
        // entry's displayName, so a selected code maps straight back to an entry.
        Holder[] holders = new Holder[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            holders[i] = Holder.withCode(i, ((NamedItem) entries.get(i)).displayName);
        }
        settings.actionTypeList.bindSourceWithBands(settings.listAdapter, holders);
        // Bound last, after the type list is filled, so the controls show the chosen action's
        // values before the overlay appears.
        settings.bindAction(action, actionModes);
        app.setOverlay(settings);
    }


    /**
     * Picking another type builds a fresh action from the store. Only the uuid carries over, so
     * onFinish can still find the list slot by uuid; the form is rebound to the new action.
     */
    @Override
    public final void onValueChanged(Object source, Object channel) {
        // The chosen type key arrives in source; channel is not read.
        String key = (String) source;
        AbstractParameter newAction = actionStore.createAction(key);
        newAction.uuid = action.getUuid();
        action = newAction;
        settings.bindAction(newAction, actionModes);
    }

    @Override
    public final void saveState(DevsonObject storage) {
        // Only the path is stored, because onStart rebuilds everything else from the catalogs.
        storage.putString("actionPath", actionPath);
    }

    @Override
    public final void restoreState(DevsonObject savedState) {
        // A missing key keeps the current path.
        actionPath = savedState.getString("actionPath", actionPath);
    }


    /**
     * Does nothing when onStart returned before settings existed. Otherwise form values are
     * written first, then the first list entry with the current uuid is disposed, its listeners
     * are cleared, and the slot is set to the current action.
     */
    @Override
    public final void onFinish() {
        if (settings == null || pathParts == null) return;
        // Form values must reach the action before it is swapped into the list, or the stored
        // action would miss the edits.
        settings.commit();
        pathProperty.detach();
        ActionList list = actions;
        String selectedKey = action.getUuid();
        AbstractParameter replacement = action;
        for (int i = 0; i < list.size(); i++) {
            AbstractParameter param = list.get(i);
            if (param.getUuid().equals(selectedKey)) {
                param.scheduleDeactivate();
                // The clear runs while holding the listener list's own lock.
                synchronized (param.listeners) {
                    param.listeners.clear();
                }
                list.set(i, replacement);
                Object listener = list.listener;
                // The list listener hears the removal of the old entry before the addition of the
                // replacement.
                if (listener != null) {
                    ((ActionListener) listener).onActionRemoved(param);
                    ((ActionListener) list.listener).onActionAdded(replacement);
                }
                // Only the first uuid match is replaced. When nothing matches, the list is left
                // unchanged.
                return;
            }
        }
    }


    /**
     * The form: bindAction copies an action's values into holders and controls, commit writes them
     * back, and updateLayout arranges the controls.
     */
    public static final class ActionSettings extends SimpleActorGroup {
        /**
         * Set by ActionPage.onStart; openEditor indexes into it.
         */
        public ItemList currentActions;
        public AbstractParameter boundAction;
        /**
         * Rebuilt on each bindAction from the action's column and a fixed colour list.
         */
        public NumericValue colorOptions;

        public final SoloButton activeToggle;
        public final TextLabel actionTypeField;
        public final BaseListView actionTypeList;
        public final SoloButton invertToggle;
        public final TextLabel colorField;
        public final IndexedChannelStrip colorPicker;
        public final TextLabel actionModeField;
        public final BaseListView actionModeList;
        public final StyledArea header;
        public final ParentPanel previewPanel;
        public final AssignPanel assignPanel;


        /**
         * These holders are form-side copies, so the bound action only changes on commit.
         */
        public final ValueHolder activeValue;
        public final ValueHolder invertValue;
        public final ValueHolder typeValue;
        public ItemList.NameIndex listAdapter;

        public ActionSettings(ActivityNavigator context) {
            super(context);
            invertValue = new ValueHolder<>(Boolean.FALSE);
            activeValue = new ValueHolder<>(Boolean.TRUE);
            typeValue = new ValueHolder<>(0);

            activeToggle = new SoloButton(context, "Active");
            actionTypeField = new TextLabel(context, "Action type");
            // Opens a picker of the candidate types grouped by key and sorted, with the item at
            // index preselected.
            actionTypeList = new BaseListView(context) {
                @Override
                public final void openEditor(int index) {
                    ActionSettings owner = ActionSettings.this;
                    ItemList items = owner.currentActions;
                    ArrayList groups = KeyedGroup.groupByKey(items);
                    Collections.sort(groups, new ItemComparator(0));
                    ListPanel listPanel = new ListPanel<>(owner.context, groups, new TransportAdapter(13, owner));
                    NamedItem target = owner.currentActions.get(index);
                    // The labelled break ends both loops at the first group and row holding that
                    // exact instance (== comparison). With no match, nothing is preselected.
                    search:
                    for (int i = 0; i < listPanel.groups.size(); i++) {
                        Group group = (KeyedGroup) listPanel.groups.get(i);
                        for (int j = 0; j < group.items.size(); j++) {
                            if (group.items.get(j) == target) {
                                ValueHolder groupIndex = listPanel.selectedIndex;
                                // The group is selected before the row, since j indexes within
                                // group i.
                                groupIndex.transfer(i, listPanel, groupIndex);
                                listPanel.nameList.setSelectedIndex(j, true);
                                break search;
                            }
                        }
                    }
                    listPanel.setTitle("Action type");
                    listPanel.show();

                }
            };
            invertToggle = new SoloButton(context, "Invert");
            colorField = new TextLabel(context, "Color");
            colorPicker = new IndexedChannelStrip(context, 0);
            actionModeField = new TextLabel(context, "Action mode");
            actionModeList = new BaseListView(context, "Action mode");
            header = new StyledArea(context);
            previewPanel = new ParentPanel(context);
            assignPanel = new AssignPanel(context);

            addChild(header);
            addChild(activeToggle);
            addChild(actionTypeField);
            addChild(actionTypeList);
            addChild(invertToggle);
            addChild(actionModeList);
            addChild(actionModeField);
            addChild(colorField);
            addChild(colorPicker);
            addChild(previewPanel);
            addChild(assignPanel);
            colorPicker.trackListener = new ContextMenu(this, context);
        }

        /**
         * Rebinds every control to action. It copies the action's values into the holders,
         * rebuilds the colour options, refreshes the preview with channels filtered by modes, and
         * replaces the assign timeline.
         */
        public final void bindAction(AbstractParameter action, @Flagged int[] modes) {
            boundAction = action;
            activeValue.transfer(action.enabled.value, this, activeValue);
            activeToggle.bind(activeValue, true);
            invertValue.transfer(action.invertOutput, this, invertValue);
            invertToggle.bind(invertValue, true);
            typeValue.transfer(action.boolMode, this, typeValue);
            // Codes are the values stored in boolMode, and the list order differs from code order:
            // 4 is listed before 3.
            actionModeList.bindSourceWithBands(typeValue, new Holder[]{
                    Holder.withCode(0, "Any"),
                    Holder.withCode(1, "Only on"),
                    Holder.withCode(2, "Only off"),
                    Holder.withCode(4, "Always off"),
                    Holder.withCode(3, "Never")
            });

            ArrayList<MixerColor> sortedColors = new ArrayList<>();
            sortedColors.add(MixerColor.fromIndex(2));
            sortedColors.add(MixerColor.fromIndex(7));
            sortedColors.add(MixerColor.fromIndex(1));
            sortedColors.add(MixerColor.fromIndex(4));
            sortedColors.add(MixerColor.fromIndex(9));
            sortedColors.add(MixerColor.fromIndex(0));
            sortedColors.add(MixerColor.fromIndex(10));
            sortedColors.add(MixerColor.fromIndex(8));
            sortedColors.add(MixerColor.fromIndex(11));
            sortedColors.add(MixerColor.fromIndex(5));
            sortedColors.add(MixerColor.fromIndex(12));
            sortedColors.add(MixerColor.fromIndex(3));
            // "Inherit" is inserted at position 0, so it comes ahead of the twelve fixed colours.
            sortedColors.add(0, new MixerColor(-1, -1, "Inherit", "mixer-black", -1, 0, false));

            // The numeric value starts from action.column, and commit writes it back to column.
            colorOptions = ValueHolder.createNumeric(action.column, new ItemGroup("Color", sortedColors.toArray(new MixerColor[0])));
            colorPicker.bindIndex(colorOptions);

            // Called before the panel's cursor and settings move to the new action.
            previewPanel.commit();
            previewPanel.cursor = action;
            previewPanel.settings = action.save();
            NamedList namedChannels = action.getLabelSource();
            ArrayList channels = namedChannels.items;
            // Each channel node is filtered by the slot modes and its children sorted before the
            // preview task receives the list.
            for (int i = 0; i < channels.size(); i++) {
                ChannelNode channel = (ChannelNode) channels.get(i);
                channel.filterByChannels(modes);
                channel.sortChildren();
            }

            BlockingTask updateTask = new BlockingTask(new DispatchTask(2, previewPanel, namedChannels));
            updateTask.runOnMainThread();
            // The field is shown only when modes contains 1; for example {0,2} hides it and {2,1}
            // shows it. updateLayout reads this flag.
            actionModeField.visible = false;
            for (int mode : modes) {
                if (mode == 1) {
                    actionModeField.visible = true;
                    break;
                }
            }
            assignPanel.sourceAction = action;
            ActionTimeline assignments = assignPanel.assignments;
            // The previous timeline is removed so that rebinding does not stack timelines.
            if (assignments != null) {
                assignPanel.removeChild(assignments);
                assignPanel.assignments = null;
            }
            // With no sub-actions the assign panel is hidden; otherwise it gets a fresh timeline
            // for this action.
            if (action.getActions().isEmpty()) {
                assignPanel.visible = false;
            } else {
                ActionTimeline timeline = new ActionTimeline(assignPanel.context, action, false);
                assignPanel.assignments = timeline;
                assignPanel.addChild(timeline);
                assignPanel.visible = true;
            }

            new BlockingTask(new SnippetJob(2, this)).postToMainThread();
        }

        @Override
        public final void commit() {
            super.commit();
            // The casts rely on the value types that bindAction put into the holders: Boolean,
            // Integer and the colour index.
            boundAction.invertOutput = (Boolean) invertValue.value;
            boundAction.boolMode = (Integer) typeValue.value;
            ValueHolder enabled = boundAction.enabled;
            enabled.transfer((Boolean) activeValue.value, this, enabled);
            boundAction.column = (Integer) colorOptions.value;
        }

        @Override
        public final void updateLayout() {
            BorderLayout inner = new BorderLayout(Dimens.spacing);
            ExpandLayout settings = new ExpandLayout(Dimens.spacing, 2);
            ColumnLayout activeColumn = new ColumnLayout(0.0F, 0);
            activeColumn.alignment = 1;
            // The active and invert columns put a FixedBox around actionTypeField where the other
            // columns have a label of their own.
            activeColumn.append(new FixedBox(context, actionTypeField));
            activeColumn.append(activeToggle);
            activeColumn.pack();
            settings.append(activeColumn);
            ColumnLayout actionTypeColumn = new ColumnLayout(0.0F, 0);
            actionTypeColumn.alignment = 1;
            actionTypeColumn.append(actionTypeField);
            actionTypeColumn.append(actionTypeList);
            actionTypeColumn.pack();
            settings.append(actionTypeColumn);
            ColumnLayout invertColumn = new ColumnLayout(0.0F, 0);
            invertColumn.alignment = 1;
            invertColumn.append(new FixedBox(context, actionTypeField));
            invertColumn.append(invertToggle);
            invertColumn.pack();
            settings.append(invertColumn);
            // The mode column is added only when bindAction made the field visible.
            if (actionModeField.visible) {
                ColumnLayout actionModeColumn = new ColumnLayout(0.0F, 0);
                actionModeColumn.alignment = 1;
                actionModeColumn.append(actionModeField);
                actionModeColumn.append(actionModeList);
                actionModeColumn.pack();
                settings.append(actionModeColumn);
            }
            ColumnLayout colorColumn = new ColumnLayout(0.0F, 0);
            colorColumn.alignment = 1;
            colorColumn.append(colorField);
            colorColumn.append(colorPicker);
            colorColumn.pack();
            settings.append(colorColumn);
            settings.pack();
            inner.topChild = settings;
            ActorGroup panel = previewPanel;
            inner.centerChild = panel;
            if (assignPanel.visible) {
                // The preview's metrics y value picks the placement. At 0 the assign panel takes
                // the centre in place of the preview; at -1 it goes to the bottom at 40% of the
                // height (height 500 gives y 200); any other value nests the preview on top with
                // the assign panel below it.
                float sourceHeight = panel.getMetrics().y;
                if (sourceHeight == 0f) {
                    inner.centerChild = assignPanel;
                } else if (sourceHeight == -1f) {
                    assignPanel.position.y = boundsHeight * 0.4f;
                    inner.bottomChild = assignPanel;
                } else {
                    BorderLayout previews = new BorderLayout(Dimens.spacing);
                    previews.topChild = panel;
                    previews.centerChild = assignPanel;
                    inner.centerChild = previews;
                }
            }
            float spacing = Dimens.spacing;
            // Width and height shrink by twice the spacing, while x and y stay as they are. For
            // example, spacing 8 and width 400 give 384.
            inner.setBounds(boundsX, boundsY, boundsWidth - spacing * 2, boundsHeight - spacing * 2);
            header.add(settings);
        }
    }

    /**
     * Shows either the full assignment timeline or only a toggle, depending on the available
     * height.
     */
    public static final class AssignPanel extends SimpleActorGroup {
        public static final int DEFAULT_FLAGS;
        public AbstractParameter sourceAction;
        public final SoloButton assignToggle = new SoloButton(context, "Assign values");
        public ActionTimeline assignments;

        static {
            DEFAULT_FLAGS = 0;
        }

        public AssignPanel(ActivityNavigator context) {
            super(context);
            assignToggle.inputListener = new EventCallback(8, this, context);
            addChild(assignToggle);
        }

        @Override
        public final void updateLayout() {
            // Nothing is laid out until bindAction has added a timeline.
            if (assignments == null) return;
            // The threshold scales with Dimens.scale; at a scale of 2, heights under 400 show only
            // the toggle.
            if (boundsHeight < Dimens.scale * 200.0F) {
                assignments.visible = false;
                assignToggle.visible = true;
                new AlignLayout(assignToggle).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                return;
            }
            assignments.visible = true;
            assignToggle.visible = false;
            assignments.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

    // Removes every item whose type matches none of the given filter types.
    private static void removeItemsByType(ItemList items, int[] types) {
        // Matches are collected first and removed afterwards, so the index loop never runs over a
        // shrinking list.
        ArrayList<NamedItem> itemsToRemove = new ArrayList<>();
        outer:
        for (int i = 0; i < items.size(); i++) {
            NamedItem item = items.get(i);
            for (int type : types) {
                // Type 0 keeps useCount 0, 2, 3 and 6; type 2 keeps 0 and 2; type 3 keeps 0, 3 and
                // 6; any other type keeps only an equal useCount. For example, with types {2} an
                // item of useCount 6 is removed, while {3} keeps it. An empty types array removes
                // every item.
                if (type == 0) {
                    if (item.useCount == 3 || item.useCount == 2 || item.useCount == 0 || item.useCount == 6)
                        continue outer;
                } else if ((type == 3 || type == 2) && item.useCount == 0 || type == 3 && item.useCount == 6 || item.useCount == type)
                    continue outer;
            }
            itemsToRemove.add(item);
        }
        for (NamedItem item : itemsToRemove) {
            items.remove(item);
        }
    }
}
