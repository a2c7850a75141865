/*
 * Equalizer editing panel: an EQ curve display over a frequency grid, with an analyzer view drawn
 * on the same area. A bottom row holds the band buttons and the filter controls. BandButtons adds
 * parametric bands by writing new sections into the band document and removes them after a
 * confirmation dialog. It shows the remove button only for a selected band past the first four.
 * Its bandModel and modelListener are assigned from outside and must be set before it receives
 * button or value events.
 */
package blob.eqpanel;

import blob.shapes.StyledArea;
import blob.compressor2.BandParamsBuilder;
import blob.remote2.IndexedCallback;
import blob.popup.MessageDialog;
import blob.overlay.Overlay;
import blob.eqview.EqGraphView;
import blob.eqview.FilterEditorPanel;
import blob.prefixes.IniDocument;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.StackLayout;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.equalizer3.ParametricBand;
import blob.rta3.FrequencyGrid;
import blob.rta3.RtaView;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.toggle.ThemedToggle;
import blob.handlers.DataFactory;
import blob.pref.ValueHolder;

public final class EqualizerPanel extends SimpleActorGroup {
    public final BandButtons bandButtons;
    public final RtaView graph;
    public final FilterEditorPanel controls;
    public final EqGraphView eqDisplay;
    public final MixerBase<?> model;
    public boolean modified;

    public EqualizerPanel(ActivityNavigator navigator, MixerBase<?> mixer, boolean bandEditor) {
        super(navigator);
        graph = new RtaView(context);
        controls = new FilterEditorPanel(context);
        bandButtons = new BandButtons(context);
        model = mixer;
        FrequencyGrid grid = new FrequencyGrid(navigator, true, true);
        // The curve display shares the grid created here and takes the mixer's strip names.
        eqDisplay = new EqGraphView(navigator, grid, bandEditor, 80, mixer.model.stripNames);
        addChild(controls);
        addChild(bandButtons);
        addChild(grid.gridBackground);
        addChild(graph);
        addChild(grid);
        addChild(eqDisplay);
    }

    @Override
    public final void updateLayout() {
        float spacing = Dimens.spacing;
        BorderLayout layout = new BorderLayout(spacing);
        // Band buttons and filter controls sit side by side, separated by four spacing units.
        float gap = Dimens.spacing * 4.0f;
        ExpandLayout bottom = new ExpandLayout(gap, 0);
        bottom.addChild(bandButtons);
        bottom.addChild(controls);
        bottom.asLayout();
        layout.bottomChild = new AlignLayout(bottom);
        StackLayout stack = new StackLayout(1.2f);
        stack.sizeMode = 1;
        stack.addChild(eqDisplay);
        layout.centerChild = stack;
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        // The analyzer is drawn over the same area as the EQ curve.
        graph.setBounds(eqDisplay.originX, eqDisplay.originY, eqDisplay.scaleX, eqDisplay.scaleY);
    }

    /**
     * Both toggles report through onIntChanged with their own index: 3 for add and 2 for remove.
     */
    public static final class BandButtons extends SimpleActorGroup implements IntListener, Callback {
        public final StyledArea buttonGroup;
        public final ThemedToggle addButton;
        public final ThemedToggle removeButton;
        public BandParamsBuilder bandModel;
        public ValueHolder modelListener;

        /**
         * Example: with eight bands, index 5 shows the remove button, 2 hides it, and -1 or 8 hide
         * it as out of range.
         */
        @Override
        public final void onValueChanged(Object indexValue, Object unused) {
            int index = (Integer) indexValue;
            ParametricBand[] bands = bandModel.bands;

            // Only bands after the first four can be removed.
            if(index >= 0 && index < bands.length) {
                removeButton.visible = index >= 4;
            }
            else {
                removeButton.visible = false;
            }
        }

        public BandButtons(ActivityNavigator navigator) {
            super(navigator);
            addButton = new ThemedToggle(context, "new", "Add");
            removeButton = new ThemedToggle(context, "trash", "Remove");
            buttonGroup = new StyledArea(context);
            addButton.index = 3;
            removeButton.index = 2;
            addButton.inputListener = this;
            removeButton.inputListener = this;
            addChild(buttonGroup);
            addChild(addButton);
            addChild(removeButton);
        }

        @Override
        public final Overlay createDrawable() {
            // Both buttons get the same x offset of forty block sizes before the toolbox lays them
            // out.
            float groupIndent = Dimens.blockSize * 40.0f;

            addButton.position.x = groupIndent;
            removeButton.position.x = groupIndent;

            float groupSeparation = Dimens.spacing * 3.0f;
            ExpandLayout toolbox = new ExpandLayout(groupSeparation, 0);
            toolbox.alignment = 2;
            toolbox.addChild(addButton);
            toolbox.addChild(removeButton);
            toolbox.asLayout();
            PaddingLayout padded = new PaddingLayout(toolbox);
            padded.asLayout();
            return new SplitLayout(padded, buttonGroup);
        }

        @Override
        public final void onIntChanged(int index) {
            if(index == 3) {
                BandParamsBuilder builder = bandModel;

                // Adds an entry for the first free band among 4..7.
                for(int bandNumber = 4; bandNumber < 8; bandNumber++) {
                    // The document is notified once per added band; if sections exist for all four
                    // keys, the button does nothing.
                    String key = DataFactory.concatWithNumber(bandNumber, "b");
                    if(builder.document.findSection(key) == null) {
                        IniDocument document = builder.document;
                        IniDocument.Section entry = builder.createBand(key);
                        document.entries.add(entry);
                        document.notifyChanged(document);
                        return;
                    }
                }
            }
            else if(index == 2) {
                // The selection comes from modelListener and must be an Integer. Only an index
                // within the current bands opens the confirmation, whose Yes button calls back
                // here through IndexedCallback with the selection.
                int selected = (Integer) modelListener.value;
                ParametricBand[] bands = bandModel.bands;

                if(selected >= 0 && selected < bands.length) {
                    MessageDialog dialog = new MessageDialog(context, "Remove the selected PEQ Band?");
                    dialog.setCancelButton("No", null);
                    dialog.setOkButton("Yes", new IndexedCallback(selected, 1, this));
                    dialog.titleLabel.setText("Remove?");
                    dialog.removeFromParent();
                }
            }
        }

        /**
         * Teardown stops listening to the selection holder.
         */
        @Override
        public final void getRoot() {
            super.getRoot();
            ValueHolder listener = modelListener;

            if(listener != null) {
                listener.removeListener(this);
            }
        }
    }
}
