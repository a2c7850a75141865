/*
 * Builds a menu panel for a retune-style pitch effect and binds its widgets to the effect's model.
 * The constructor registers every widget as a child. populate attaches each widget to a named slot
 * of the given Effect. createLayout places the widgets in three control columns above a row of
 * twelve note toggles, with the inner and whole content each drawn over a port area. RetuneNoteRow
 * shares its notes list with populate, which loads one slot per child of the "notes" container. A
 * toggle click advances that slot to its next option, so populate has to run before any toggle is
 * clicked.
 */
package blob.fxsections;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.netheader.MultiFactory;
import blob.util2.ListUtils;
import blob.overlay.Overlay;
import blob.effects3.VocalTuner;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.SplitLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.controls5.BaseListView;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.fxpanel3.BaseMenuPanel;
import blob.param4.Parameter2;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.binding4.FormattedString;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;

import java.util.ArrayList;

public final class RetuneTuner extends BaseMenuPanel
{
    /**
     * Both switches get their state from the "bypass" and "gk" slots through bindStateAndShow in
     * populate.
     */
    public final SoloButton bypassSwitch     = new SoloButton(this.context, "Bypass");
    public final SoloButton globalKeySwitch  = new SoloButton(this.context, "Global Key");

    public final TextLabel          nameLabel     = new TextLabel(this.context, "");
    /**
     * Backdrop area that createLayout splits together with the padded full content; inputPort
     * backs the key and scale row in the same way.
     */
    public final StyledArea outputPort    = new StyledArea(this.context);

    // input
    public final BaseListView keyControl        = new BaseListView(this.context);
    public final BaseListView scaleControl      = new BaseListView(this.context);
    public final StyledArea inputPort     = new StyledArea(this.context);

    // controls
    public final BarKnob refPControl    = new BarKnob(this.context);
    public final BarKnob corrControl    = new BarKnob(this.context);
    public final BarKnob retuneControl  = new BarKnob(this.context);
    public final BarKnob transControl   = new BarKnob(this.context);
    /**
     * Twelve note labels and toggles whose notes list populate rebuilds on each call.
     */
    public final RetuneNoteRow  noteRow         = new RetuneNoteRow(this.context);


    public RetuneTuner (final ActivityNavigator context)
    {
        super(context);

        this.addChild(this.outputPort);
        this.addChild(this.inputPort);
        this.addChild(this.bypassSwitch);
        this.addChild(this.globalKeySwitch);
        this.addChild(this.nameLabel);
        this.addChild(this.keyControl);
        this.addChild(this.scaleControl);
        this.addChild(this.refPControl);
        this.addChild(this.corrControl);
        this.addChild(this.retuneControl);
        this.addChild(this.transControl);
        this.addChild(this.noteRow);
    }

    /**
     * Slots are fetched by string key, so the effect must provide retune, trans, corr, refP, key,
     * scale, gk, bypass and a "notes" container.
     */
    @Override
    public final void populate(final Effect<?> model, final ChannelState chan, final int channelIndex, final MixerBase<?> mixer)
    {
        this.nameLabel.setText(model.getName());

        this.retuneControl.bindModel(model.getSlot("retune"));
        this.transControl.bindModel(model.getSlot("trans"));
        this.corrControl.bindModel(model.getSlot("corr"));
        this.refPControl.bindModel(model.getSlot("refP"));
        // Key and scale lists bind through bindValueSource, where the knobs above use bindModel.
        this.keyControl.bindValueSource(model.getSlot("key"));
        this.scaleControl.bindValueSource(model.getSlot("scale"));

        this.globalKeySwitch.bindStateAndShow(model.getSlot("gk"), true);
        this.bypassSwitch.bindStateAndShow(model.getSlot("bypass"), true);

        final DataModelNode notesNode = model.findChildContainer("notes");
        final RetuneNoteRow nr = this.noteRow;
        final ArrayList<Slot> list = nr.notes;
        // Emptying the list first means repopulating for another effect drops that effect's slots.
        // Labels beyond the new note count are left with their earlier text source.
        list.clear();
        int i = 0;
        // Slots are added in the container's child order, so index k links slot, label and toggle.
        // More than twelve children would overrun noteLabels and throw
        // ArrayIndexOutOfBoundsException.
        for (final Node2 note : notesNode.getChildren())
        {
            final Slot noteValue = note.getValueBinding();
            list.add(noteValue);
            // The label renders the slot through a %s FormattedString and so tracks later slot
            // changes.
            nr.noteLabels[i].setTextSource(new FormattedString("%s", noteValue));
            ++i;
        }

    }


    @Override
    public final Overlay createLayout()
    {
        final float u = Dimens.unit;

        ExpandLayout layout;
        ColumnLayout col;

        // Outer row holding three columns: the switches, then key/scale with refP beneath, then
        // the corr, retune and trans knobs.
        layout = new ExpandLayout(u * 5, 0);

        col = new ColumnLayout(u, 0);
        col.addChild(this.globalKeySwitch);
        col.addChild(this.bypassSwitch);
        col.asLayout();
        layout.addChild(col);

        // col 1
        col = new ColumnLayout(u, 0);

        final ExpandLayout keyRow = new ExpandLayout(u, 0);
        keyRow.addChild(this.keyControl);
        keyRow.addChild(this.scaleControl);
        final ArrayList inputItems = ListUtils.newArrayList(keyRow);
        // The content that gets padded is taken from index 0 of inputItems after this call
        // returns, not from keyRow itself.
        final ColumnLayout inputCol = MultiFactory.addAndCreateEntry(inputItems, keyRow, 0, 0.0F);
        inputCol.alignment = 2;
        inputCol.alignment = 0;

        // key and scale, padded and drawn over the input port area
        final PaddingLayout inputPad = new PaddingLayout((Overlay) inputItems.get(0));
        inputPad.setPadding(u);
        inputPad.asLayout();
        // The padding is laid out before the split is built, so inputCol lays out with its size
        // already set.
        inputCol.addChild(new SplitLayout(inputPad, this.inputPort));
        inputCol.asLayout();

        col.addChild(inputCol);
        col.addChild(this.refPControl);
        col.asLayout();
        layout.addChild(col);

        // col 2
        col = new ColumnLayout(u, 0);
        col.addChild(this.corrControl);
        col.addChild(this.retuneControl);
        col.addChild(this.transControl);
        col.asLayout();
        layout.addChild(col);

        // bottom layout: controls above the note row
        final ColumnLayout body = new ColumnLayout(u, 2);
        // The control row is laid out first, then body stacks it over the note row.
        layout.asLayout();
        body.addChild(layout);
        body.addChild(this.noteRow);

        final ArrayList outputItems = ListUtils.newArrayList(body);
        final ColumnLayout root = MultiFactory.addAndCreateEntry(outputItems, body, 0, 0.0F);
        root.alignment = 2;
        root.alignment = 0;

        // whole panel, padded and drawn over the output port area
        final PaddingLayout outputPad = new PaddingLayout((Overlay) outputItems.get(0));
        outputPad.setPadding(u);
        outputPad.asLayout();
        // Wraps the entire body with padding and splits it against outputPort; root is the overlay
        // that is returned and drawn.
        root.addChild(new SplitLayout(outputPad, this.outputPort));
        root.asLayout();

        return root;
    }


    /**
     * Horizontal row of twelve label-over-toggle columns; a toggle click calls back into this row,
     * which advances the matching slot.
     */
    public final static class RetuneNoteRow
            extends SimpleActorGroup
            implements IntListener
    {
        public final TextLabel[] noteLabels = new TextLabel[12];
        public final InputView[]    noteToggles = new InputView[12];


        /**
         * populate loads this with one slot per note, in the same index order as noteLabels and
         * noteToggles.
         */
        public final ArrayList<Slot>            notes = new ArrayList<>();

        public RetuneNoteRow (final ActivityNavigator context)
        {
            super(context);

            for (int i = 0; i < this.noteLabels.length; ++i)
            {
                final TextLabel text = new TextLabel(context, "", 0, 1);
                text.setFontSize(TextureManager.mediumFontSize);
                this.addChild(text);
                this.noteLabels[i] = text;

                // Toggle i is named from VocalTuner.noteNames[i], carries index i for
                // onIntChanged, and reports to this row as its listener.
                this.noteToggles[i] = new InputView(context, VocalTuner.noteNames[i], i);
                this.noteToggles[i].parentListener = this;
                this.addChild(this.noteToggles[i]);
            }
        }

        @Override
        public final Overlay createDrawable()
        {
            final float u = Dimens.unit;
            final ExpandLayout layout = new ExpandLayout(u, 2);


            for (int i = 0; i < this.noteToggles.length; ++i)
            {
                final ColumnLayout group = new ColumnLayout(u, 0);
                // Offsets are multiplied by Dimens.scale: at scale 2 the label x is 80 and the
                // toggle sits at (80, 140).
                this.noteLabels[i].position.x = Dimens.scale * 40f;
                group.addChild(this.noteLabels[i]);
                final float scale = Dimens.scale;
                this.noteToggles[i].setPosition(40f * scale, scale * 70f);
                group.addChild(this.noteToggles[i]);
                group.asLayout();
                layout.addChild(group);
            }
            layout.asLayout();
            return layout;
        }

        @Override
        public final void onIntChanged(final int index)
        {
            // The toggle's index must be smaller than the number of slots populate loaded,
            // otherwise get throws IndexOutOfBoundsException.
            final Slot modelValue = this.notes.get(index);
            final Parameter2 param = modelValue.getParameter();

            // Maps the stored value to an option index, adds one, and resets to 0 when it reaches
            // the option count: with four options, index 3 becomes 4 and wraps to 0.
            int value = (int)param.denormalizeLinear(((Integer) modelValue.get()).intValue());
            ++value;
            if (value >= param.getOptions().length)
                value = 0;

            // The new index is normalized and passed through fromLinear before the slot stores it,
            // with this row given as the source of the change.
            modelValue.set((int)param.fromLinear(param.normalize(value)), this);
        }
    }

}
