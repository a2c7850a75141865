/*
 * Routing page that lists the user input blocks of the mixer's "routing" container in a preset
 * grid. applyState sets the titles, looks up the container and creates the InputPage on first use.
 * It then refills the grid with one row per block, shows the page and calls the base applyState.
 * release disposes the page, so the next applyState builds a new one. InputPage holds the grid and
 * lets the arm and mute callbacks toggle its visibility and expansion.
 */
package blob.routing17;

import blob.content.ContentLayout;
import blob.uihints.AndroidMeterView;
import blob.listeners.ArmListener;
import blob.listeners.MuteListener;
import blob.routing18.RoutingPage;
import blob.presetgrid.PresetGridView;
import blob.presetgrid.SelectionGrid;
import blob.routegrid.RoutingBase;
import blob.routing13.GroupList;
import blob.routing13.ValueSourceFactory;
import blob.routing9.FullRouting;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.tabs.TabSpec;

import java.util.ArrayList;

public final class InputRoutingEditor extends RoutingPage<InputRoutingEditor.InputPage> {

    public InputRoutingEditor(AndroidMeterView host, int id ) {
        super(host, id);
    }

    @Override
    public final void applyState() {

        app.setSubtitle("Routing");
        app.setTitle("User input blocks");

        Object block = mixer.document.findChildContainer("routing");
        FullRouting store = (FullRouting) block;

        if( store == null) {
            // Without the container the app is reloaded, and the method returns before the overlay
            // or the base applyState runs.
            app.reload();
            return;
        }

        InputPage view = (InputPage) this.view;

        if (view == null ) {
            this.view = view = new InputPage(app, store);
        }{
            SelectionGrid grid = view.grid;

            // Rows are fixed at 32 while the grid is sized from aes50ABlocks.length, so the array
            // has to hold at least 32 slots.
            int size = 32;

            ArrayList targets = new ArrayList(size);
            ArrayList meta = new ArrayList();

            // one grid row per user input block
            for( int i = 0; i < size; i++ ) {
                Slot node = store.aes50ABlocks[i];

                String label = "";

                ValueSourceFactory stub9 = new ValueSourceFactory(node, null, label);

                RoutingBase stub8 = new RoutingBase(stub9);

                targets.add(stub8);

                int num = i + 1;
                // Labels are one-based: slot 0 becomes "User In 1" and slot 31 becomes "User In
                // 32".
                String numString = "User In " + num;

                meta.add(numString);
            }

            grid.setItems(targets);
            grid.reloadRows(meta);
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


    static public final class InputPage extends ContentLayout implements ArmListener, MuteListener {

        public final PresetGridView grid;

        public InputPage(ActivityNavigator appIn, FullRouting docIn) {
            super(appIn, new TabSpec[] {
                    new TabSpec(129, "Inputs"),
                    new TabSpec(130, "Outputs")});

            GroupList list = FullRouting.buildAllSources();

            grid = new PresetGridView(appIn, docIn.aes50ABlocks.length);

            grid.loadPresets( list );

            addChild(grid);
        }
        @Override
        public final void arrange(float boundsX, float boundsY, float boundsWidth, float boundsHeight) {
            grid.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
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
