/*
 * Menu panel for an effect with speed, amount and A4 pitch parameters and a list of twelve note
 * values. The constructor builds three knobs, an output area and one toggle per note. populate
 * binds these controls by name and by list position. createLayout stacks the knob row above the
 * note row, pads the block and pairs it with the output area.
 */
package blob.audiofx;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ListNode;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;

public final class NoteEditor extends BaseMenuPanel {

    public final BarKnob speedKnob;

    public final BarKnob amountKnob;

    public final BarKnob a4PitchKnob;

    public final StyledArea outputKnob;

    public final SoloButton[] noteKnobs;

    public NoteEditor(ActivityNavigator appIn) {
        super(appIn);

        speedKnob = new BarKnob(context);

        amountKnob = new BarKnob(context);
        a4PitchKnob = new BarKnob(context);

        outputKnob = new StyledArea(context);

        String[] notes = new String[] { "C", "C# / Db", "D", "D# / Eb", "E", "F", "F# / Gb",
                "G", "G# / Ab", "A", "A# / Bb", "B" };

        // The button array is sized from the label array, so it holds twelve buttons in note order
        // starting at C.
        noteKnobs = new SoloButton[notes.length];

        addChild(outputKnob);

        // one toggle per note of the octave
        for (int i = 0; i < notes.length; i++) {

            SoloButton knob = new SoloButton(appIn,
                    notes[i], "red");

            addChild(knob);
            noteKnobs[i] = knob;
        }

        addChild(speedKnob);
        addChild(amountKnob);
        addChild(a4PitchKnob);
    }

    @Override
    public final void populate( Effect<?> effectIn, ChannelState channelIn, int updateIn, MixerBase<?> mixIn ) {
        Effect target = effectIn;

        speedKnob.bindByName( target, "speed" );
        amountKnob.bindByName(target, "amount");
        a4PitchKnob.bindByName(target, "a4Pitch");

        // The notes list is read at positions 0 to 11, so child 0 is bound to the C button and
        // child 11 to the B button.
        var notes = (ListNode) target.getChild("notes");

        for( int i = 0; i < noteKnobs.length; i++) {
            var note = notes.getChild( i );

            var w = noteKnobs[i];

            // Each note's value binding is cast to Slot, so a note with any other binding type
            // fails here.
            var binding = (Slot) note.getValueBinding();
            w.bindState( binding );
        }
    }

    @Override
    public final Overlay createLayout() {
        ColumnLayout block = new ColumnLayout(Dimens.unit * 10, 0);

        ExpandLayout knobRow = new ExpandLayout(
                Dimens.unit, 0);

        knobRow.addChild(speedKnob);
        knobRow.addChild(amountKnob);
        knobRow.addChild(a4PitchKnob);

        knobRow.asLayout();

        block.addChild(knobRow);

        ExpandLayout noteRow = new ExpandLayout(
                Dimens.unit, 0);

        for (SoloButton c : noteKnobs) {

            // Every button gets the same position, 0.4 of the width ratio and 0.8 of the height
            // ratio, before it is added to the note row.
            c.position.x = Dimens.widthRatio * 0.4f;
            c.position.y = Dimens.heightRatio * 0.8f;

            noteRow.addChild(c);
        }

        noteRow.asLayout();

        block.addChild(noteRow);

        block.asLayout();

        var tempLayout = new PaddingLayout(block);
        tempLayout.asLayout();

        Overlay output = new SplitLayout(
                tempLayout,

                outputKnob);

        return output;
    }
}
