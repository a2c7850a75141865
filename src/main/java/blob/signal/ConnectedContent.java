package blob.signal;

import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.fields.ValueField;
import blob.http.IndexedValue;
import blob.midi.MidiManager;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.signals.Signal;
import blob.signals.SignalRegistry;
import blob.signalui.SignalField;
import blob.ui3.Widget;

public final class ConnectedContent extends ContentWidget {

    public final SignalRegistry<Signal> sourceSet;

    public ConnectedContent(ActivityNavigator screen, SignalRegistry<Signal> sources) {
        super(screen);
        this.sourceSet = sources;
    }

    @Override
    public final Widget createContent(ActivityNavigator screen, Slot selectionIndex, int positionInList) {
        AndroidMeterView app = screen.app;
        AbstractMixerScreen context = app.context;
        MidiManager midi = app.midi;
        // Each field uses the app's MIDI session and this content's registry.
        ValueField contentView = new SignalField(midi.session, sourceSet, screen);

        // Each item gets its own positionInList together with the shared selection observable.
        IndexedValue scopedIndex = new IndexedValue(positionInList, selectionIndex);
        // The field is bound and shown at creation.
        contentView.bindStateAndShow(scopedIndex, true);

        return contentView;
    }
}
