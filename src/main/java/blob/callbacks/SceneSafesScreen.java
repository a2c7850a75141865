/*
 * Lists the show's scenes in a sortable table and turns row events into loading, editing, saving,
 * copying, pasting or deleting that scene. build refills the table each time from the show's scene
 * list and stores each scene with its index, so the handlers can recover both. Copy records the
 * source scene in the shared X32CopyModule. A later change event on a row whose scene has no value
 * then offers Paste, which runs the copy request through SafesTask on an executor. The last column
 * shows each scene's safe flags as names joined by bars.
 */
package blob.callbacks;

import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.binding7.Slot;
import blob.common2.CommonUtil;
import blob.d5.Holder;
import blob.effects16.EffectModelAdapter;
import blob.handlers.ParamFactory;
import blob.wing.ForwardingSource;
import blob.fxpanel.ObjectFactory;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.ColumnLayout;
import blob.listeners.IntListener;
import blob.metrics.RoutingList;
import blob.observable.ObservableList;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.presets5.SceneEditPopup;
import blob.presets5.SceneSafesPopup;
import blob.screen.ActivityNavigator;
import blob.show.NoteItem;
import blob.show.ShowController;
import blob.slider.SliderValueLabel;
import blob.f0.Dimens;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.SortableTable;
import blob.table.TableListener;
import blob.e4.Pair2;
import blob.ui3.Widget;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;
import blob.x32copy.X32CopyModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class SceneSafesScreen extends Config2 implements TableListener
{
    public SceneListView view;
    /**
     * project and selection are read from the mixer on every build and used by the listeners, so
     * the listeners depend on build having run first.
     */
    public ShowController project;
    public X32CopyModule selection;

    public SceneSafesScreen(AndroidMeterView meterView, int screenId) {
        super(meterView, screenId);
    }

    @Override
    public final void build()
    {
        navigator.setSubtitle("Scenes");
        navigator.setTitle("");

        // Both casts are unchecked, so the mixer's sends and vuSettings must already have these
        // types.
        project = (ShowController) mixer.sends;
        selection = (X32CopyModule) mixer.vuSettings;

        // The view is made once and reused; the table source below is rebuilt on every build.
        if(view == null) { view = new SceneListView(navigator, this); }

        final SceneListView listView = view;

        ShowController show = project;

        SortableTable table = listView.sceneList;

        ItemList items = new ItemList<>();
        RoutingList routingBindings = show.routingBindings;
        ObservableList<NoteItem> scenes = routingBindings.items;

        for(int i = 0; i < scenes.size(); i++)
        {
            NoteItem scene = scenes.get(i);
            Item item = new Item<>();
            // The Holder's code keeps the scene's list index, which the row handlers read back as
            // the scene id.
            item.value = Holder.withCode(i, scene);
            // There are four keys, one for each column set in SceneListView: number, name, notes
            // and the safes summary.
            item.keys = new Slot[]{ValueHolder.of(String.valueOf(i)), scene.name, scene.notes, new SafeFlagsBinding(scene.safes, scene)};
            items.add(item);
        }

        table.setSource(items);
        // Selection is bound to the first member of the sortBinding pair.
        table.bindSelection((Slot) ((Pair2) routingBindings.sortBinding).first, new ObjectFactory(1));

        listView.header.bind(routingBindings);
        navigator.setOverlay(view);
    }

    public final void confirmLoadScene(int sceneIndex)
    {
        ShowController show = project;
        ObservableList<NoteItem> scenes = show.routingBindings.items;
        NoteItem scene = scenes.get(sceneIndex);

        StringBuilder sb = EffectModelAdapter.builder(sceneIndex, "Load ", " - ");
        String msg = ParamFactory.concat(sb, scene.name.get(), "?");

        MessageDialog dialog = new MessageDialog(navigator, msg);
        dialog.setTitle("Load Scene");
        // Yes passes this screen and the index to a DeferredAction; No has no action.
        dialog.setOkButton("Yes", new DeferredAction(this, sceneIndex));
        dialog.setCancelButton("No", null);
        dialog.show();
    }

    @Override
    public final void dispose()
    {
        // Clearing view makes the next build construct a fresh view.
        ActorGroup headerGroup = view;

        if(headerGroup != null)
        {
            headerGroup.dispose();
            view = null;
        }
    }

    @Override
    public final void onCellClick(int col, int row, Object obj)
    {
        Item item = (Item) obj;
    }

    @Override
    public final void onItemChanged(int index, Object obj)
    {
        Item item = (Item) obj;
        Holder scene = (Holder) item.value;
        NoteItem nItem = (NoteItem) scene.getValue();
        int id = scene.code;

        // When hasValue is true, the five-action menu opens, and each option's position is the id
        // that SceneActionListener switches on.
        if(nItem.hasValue())
        {
            String title = id + " - " + nItem.name.get();

            ChoicePopup dialog = new ChoicePopup(
                navigator,
                title,
                new String[]{"Copy", "Edit", "Save", "Load", "Delete"},
                new SceneActionListener(id)
            );
            dialog.show();
            return;
        }

        X32CopyModule copy = selection;

        // currentRack stays -1 until "Copy" picks a source, and "Copy" also sets copyType to 2.
        // Together they mean a scene is waiting to be pasted.
        if(copy.currentRack != -1 && copy.copyType == 2)
        {
            String title = id + " - " + nItem.name.get();

            ChoicePopup dialog = new ChoicePopup(
                navigator,
                title,
                new String[]{"New", "Paste"},
                new SceneNewPasteListener(id)
            );
            dialog.show();
            return;
        }

        // With no value and no pending copy, the safes popup opens for that index directly.
        SceneSafesPopup popup = new SceneSafesPopup(navigator, id, project);
        popup.show();
    }

    @Override
    public final void onItemSelected(int index, Object obj)
    {
        Item item = (Item) obj;
        Holder scene = (Holder) item.value;
        NoteItem nItem = (NoteItem) scene.getValue();
        int id = scene.code;

        // Selecting a scene that has a value asks to load it; otherwise its safes popup opens.
        if(nItem.hasValue())
        {
            confirmLoadScene(id);
            return;
        }

        SceneSafesPopup popup = new SceneSafesPopup(navigator, id, project);
        popup.show();
    }

    public static final class SceneListView extends SimpleActorGroup
    {
        public final SelectableTable<Item<Holder<NoteItem>>> sceneList;
        public final SliderValueLabel header;

        @Override
        public final void updateLayout()
        {
            ColumnLayout layout = new ColumnLayout(Dimens.unit, 2);
            layout.alignment = 1;
            layout.addChild(header);
            Widget actor = sceneList;
            // The table is given -1 for both position values before it is added to the column.
            actor.setPosition(-1.0F, -1.0F);
            layout.addChild(actor);
            layout.asLayout();
            layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        public SceneListView(ActivityNavigator navigator, SceneSafesScreen listener)
        {
            super(navigator);

            sceneList = new SelectableTable<>(context);
            header = new SliderValueLabel(context);

            SelectableTable list = sceneList;
            list.selectable = true;
            list.listener = listener;

            // The widths 0.1, 0.2, 0.4 and 0.3 add up to 1.0, and the column order must match the
            // four keys each item gets in build.
            ColumnSpec nr = new ColumnSpec(0.1F, "Nr", true);
            ColumnSpec name = new ColumnSpec(0.2F, "Name", true);
            ColumnSpec desc = new ColumnSpec(0.4F, "Description", true);
            ColumnSpec safes = new ColumnSpec(0.3F, "Scene Safes", true);

            list.setColumns(new ColumnSpec[]{nr, name, desc, safes});
            list.comparatorSource = new CueComparatorFactory(this);

            Widget[] children = new Widget[]{header, sceneList};

            for(int i = 0; i < 2; i++) {
                addChild(children[i]);
            }
        }
    }

    public final class SceneActionListener implements IntListener
    {
        public final int sceneIndex;

        public SceneActionListener(int id)
        {
            this.sceneIndex = id;
        }

        @Override
        public final void onIntChanged(int id)
        {
            int index = sceneIndex;

            // Ids outside 0 to 4 fall out of the switch with no effect.
            switch(id)
            {
                case 0:
                {
                    X32CopyModule copy = selection;
                    // Marks this scene as the copy source; together with copyType 2, this makes
                    // onItemChanged offer New/Paste.
                    copy.currentRack = index;
                    copy.copyType = 2;
                    return;
                }

                case 1:
                    SceneEditPopup view = new SceneEditPopup(
                        navigator,
                        index,
                        project
                    );

                    ShowController show = project;
                    ObservableList<NoteItem> scenes = show.routingBindings.items;
                    NoteItem scene = scenes.get(index);

                    StringBuilder sb = EffectModelAdapter.builder(index, "Edit ", " - ");
                    String title = sb.append(scene.name.get()).toString();

                    view.setTitle(title);
                    view.inputView.setText("Edit");
                    // A new InputListener of the popup is attached to its input view.
                    view.inputView.parentListener = view.new InputListener();
                    view.show();
                    return;

                // Save opens the same safes popup that rows without a value open.
                case 2:
                    SceneSafesPopup popup = new SceneSafesPopup(
                        navigator,
                        index,
                        project
                    );
                    popup.show();
                    return;

                case 3:
                    confirmLoadScene(index);
                    return;

                case 4:
                    ShowController show2 = project;
                    ObservableList<NoteItem> scenes2 = show2.routingBindings.items;
                    NoteItem scene2 = scenes2.get(index);

                    StringBuilder sb2 = EffectModelAdapter.builder(index, "Delete ", " - ");
                    String msg = ParamFactory.concat(sb2, scene2.name.get(), "?");

                    MessageDialog dialog = new MessageDialog(navigator, msg);
                    dialog.setTitle("Delete Scene");
                    // Yes hands this screen and the index to an ActionHandler, with 0 as the third
                    // argument.
                    dialog.setOkButton("Yes", new ActionHandler(SceneSafesScreen.this, index, 0));
                    dialog.setCancelButton("No", null);
                    dialog.show();
                    return;
            }
        }
    }

    public final class SceneNewPasteListener implements IntListener
    {
        public final int sceneIndex;
        /**
         * Gives SafesTask case 0 access to the enclosing screen, whose selection it reads.
         */
        public final SceneSafesScreen outer = SceneSafesScreen.this;

        public SceneNewPasteListener(int id)
        {
            this.sceneIndex = id;
        }

        @Override
        public final void onIntChanged(int id)
        {
            int index = sceneIndex;

            if(id == 0)
            {
                SceneSafesPopup popup = new SceneSafesPopup(navigator, index, project);
                popup.show();
                return;
            }

            ExecutorService exec = CommonUtil.environment.getExecutor();
            // Any choice other than 0 is treated as Paste, and the copy request runs on the shared
            // executor through SafesTask 0 instead of inside this callback.
            exec.submit(new SafesTask(0, this));
        }
    }

    /**
     * Supplies the summary text for the table's Scene Safes column by reading scene.safes in get.
     */
    public static final class SafeFlagsBinding extends ForwardingSource
    {
        public final NoteItem scene;

        public SafeFlagsBinding(Slot<Integer> target, NoteItem scene) {
            super(target);
            this.scene = scene;
        }

        @Override
        public final void set(Object first, Object second)
        {
            String s = (String) first;
        }

        /**
         * For example, flags 5 (binary 101) gives NAMES[0] and NAMES[2] joined with "|".
         * Bits above the ninth are ignored. A mask of 0 yields an empty string.
         */
        @Override
        public final Object get()
        {
            NoteItem scene = this.scene;
            List names = new ArrayList<>();
            // The integer is read from the scene's safes slot on every call.
            int flags = scene.safes.get().intValue();

            // each of the nine low bits marks one active safe
            for(int i = 0; i < 9; i++) {
                if(((flags >> i) & 1) == 1) {
                    names.add(NoteItem.NAMES[i]);
                }
            }

            if(names.isEmpty()) {
                return "";
            }

            return StringUtils.join("|", names);
        }
    }
}
