package blob.cardmodules;

import blob.binding4.FormattedString;
import blob.binding4.IntStringProperty;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.overlay.Overlay;
import blob.recorder2.UsbRecorder;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

/**
 * Recording status of the XLive card: the number of tracks it records and the card's last error
 * message. layoutMode 2 stacks the two lines, any other value puts them side by side.
 */
public final class SdRecordingModule extends SimpleActorGroup {
    public final TextLabel tracksLabel;
    public final TextLabel errorLabel;
    public final int layoutMode;

    public SdRecordingModule(ActivityNavigator context, int layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
        this.tracksLabel = new TextLabel(this.context, "", 1, 2);
        this.errorLabel = new TextLabel(this.context, "", 1, 2);
        addChild(this.tracksLabel);
        addChild(this.errorLabel);
    }

    public final void attachTo(UsbRecorder recorder) {
        tracksLabel.setTextSource(new FormattedString("%s tracks", new Slot[]{new IntStringProperty(1, recorder.recTracks)}));
        errorLabel.setTextSource(recorder.errorMessage);
        invalidateDrawable();
    }

    @Override
    public final Overlay createDrawable() {
        FlowLayout2 layout = layoutMode == 2 ? new ColumnLayout(Dimens.unit, 0) : new ExpandLayout(Dimens.unit, 0);
        layout.alignment = 1;
        layout.addChild(tracksLabel);
        layout.addChild(errorLabel);
        return layout.asLayout();
    }
}
