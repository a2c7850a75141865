/*
 * Routing page for the user output blocks of the mixer's "routing" container. applyState sets the
 * titles and finds the container, reloading the app and stopping if it is missing. Otherwise it
 * creates the OutputPage once, refills its grid with one row per entry of aes50BBlocks, shows the
 * page and calls the base applyState. release disposes the page. OutputPage appends three extra
 * source groups to the full source list before loading that list into the grid.
 */
package blob.routing17;

import blob.content.ContentLayout;
import blob.uihints.AndroidMeterView;
import blob.listeners.ArmListener;
import blob.listeners.MuteListener;
import blob.routing18.RoutingPage;
import blob.presetgrid.PresetGridView;
import blob.presetgrid.SelectionGrid;
import blob.routes.RouteInfo;
import blob.routegrid.RoutingBase;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ValueSourceFactory;
import blob.routing9.FullRouting;
import blob.patching.RoutingFactory;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.tabs.TabSpec;

import java.util.ArrayList;

public final class OutputRoutingEditor extends RoutingPage<OutputRoutingEditor.OutputPage> {

    public OutputRoutingEditor(AndroidMeterView host, int id) {
        super(host, id);
    }

    @Override
    public final void applyState() {
        app.setSubtitle("Routing");
        app.setTitle("User output blocks");

        Object block = mixer.document.findChildContainer("routing");
        FullRouting store = (FullRouting) block;

        if( store == null) {
            app.reload();
            return;
        }

        OutputPage view = (OutputPage) this.view;

        if (view == null ) {
            this.view = view = new OutputPage(app, store);
        } {
            SelectionGrid instance = view.grid;

            // 32 is only the starting capacity of the list; the row count follows
            // aes50BBlocks.length.
            int size = 32;

            var targets = new ArrayList(size);
            var meta = new ArrayList();

            // one grid row per user output block
            for( int i = 0; i < store.aes50BBlocks.length; i++ ) {

                Slot node = store.aes50BBlocks[i];

                String label = "";
                var stub9 = new ValueSourceFactory(node, null, label);

                var stub8 = new RoutingBase(stub9);

                int num = i + 1;

                targets.add(stub8);

                // Labels are one-based, so slot 0 becomes "User Out 1".
                String numString = "User Out " + num;

                meta.add(numString);
            }

            instance.setItems(targets);
            instance.reloadRows(meta);
        }

        app.setOverlay(view);

        super.applyState();
    }

    @Override
    public final void release() {
        if( view != null ) {

            view.dispose();
            view = null;
        }
    }

    static public final class OutputPage extends ContentLayout implements ArmListener, MuteListener {

        public final PresetGridView grid ;

        public OutputPage(ActivityNavigator appIn, FullRouting docIn) {
            super(appIn, new TabSpec[] {
                    new TabSpec(129, "Inputs"),
                    new TabSpec(130, "Outputs")});

            GroupList list = FullRouting.buildAllSources();

            // extra output groups continue after the last existing group and signal
            var lastGroup = list.getGroup(list.groups.size() - 1);

            ArrayList lastSignals = lastGroup.signals;
            var lastItem = (SignalSource) lastSignals.get(lastSignals.size() - 1);

            int baseIndex = lastGroup.index;
            // Worked example: if the last group has index 5 and its last signal has index 99,
            // "Out" becomes group 6 with signals 100 to 115, "Ultranet" becomes group 7 with 116
            // to 131, and "AuxOut" becomes group 8 with 132 to 139.
            int indexB = lastItem.index + 1;

            int ultranetIndex = baseIndex + 2;
            int auxIndex = baseIndex + 3;

            {
                int size = 16;

                String label = "Out";
                // The group is created with index baseIndex + 1 and a null third argument. It is
                // added to the list before its sixteen sources, named "1" to "16", are filled in.
                var target = new SignalGroup<>(label, baseIndex + 1, null);

                list.addGroup(target);

                for (int i = 0; i < size; i++) {

                    int num = i + 1;

                    var node = new SignalSource(indexB++, String.valueOf(num));
                    target.signals.add(node);
                }
            }{
                int size = 16;
                String label = "Ultranet";

                var target = new SignalGroup<>(label, ultranetIndex, null);

                list.addGroup(target);

                for (int i = 0; i < size; i++) {

                    int num = i + 1;

                    var node = new SignalSource(indexB++, String.valueOf(num));
                    target.signals.add(node);
                }
            }{
                RouteInfo.AuxOutInfo source = new RouteInfo.AuxOutInfo(0, 8);

                // The list is passed to the factory. The eight sources take their names from the
                // AuxOutInfo labels for positions 0 to 7 and continue the shared signal counter.
                var single = RoutingFactory.createLabeledList("AuxOut", auxIndex, null, list);

                for( int i = 0; i < 8; i++) {
                    single.signals.add(new SignalSource(indexB++, source.labelAt(i)));
                }
            }

            // Grid capacity comes from aes50BBlocks.length, matching the number of rows applyState
            // builds.
            grid = new PresetGridView(appIn, docIn.aes50BBlocks.length);

            grid.loadPresets( list );

            addChild(grid);
        }
        @Override
        public final void arrange(float boundsX, float boundsY, float boundsWidth, float boundsHeight) {
            var layout = grid;

            layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override
        public final void onArm(boolean enabled) {
            grid.gridContainer.visible = enabled;
        }

        @Override
        public final void onMute(boolean value) {
            grid.setAllExpanded( value );
        }
    }

}
