package blob.cardmodules;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.overlay.Overlay;
import blob.recorder2.UsbRecorder;
import blob.screen.ActivityNavigator;
import blob.strip5.StripRow;
import blob.textlabel.TextLabel;

/**
 * Picks the SD card of the XLive card (sdSelect: 0 is SD-1, 1 is SD-2) with one button per card.
 * layoutMode follows StripRow: 2 stacks the title above the buttons, any other value puts them in
 * one row.
 */
public final class CardSelectModule extends SimpleActorGroup {
    public final TextLabel title;
    public final StripRow cards;
    public final int layoutMode;

    public CardSelectModule(ActivityNavigator context, int layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
        this.title = new TextLabel(this.context, "SD Card");
        this.cards = new StripRow(this.context);
        this.cards.layoutMode = layoutMode;
        addChild(this.title);
        addChild(this.cards);
    }

    public final void attachTo(UsbRecorder recorder) {
        cards.bindStrips(recorder.sdSelect, new String[]{"SD-1", "SD-2"});
        invalidateDrawable();
    }

    @Override
    public final Overlay createDrawable() {
        FlowLayout2 layout = layoutMode == 2 ? new ColumnLayout(Dimens.unit, 0) : new ExpandLayout(Dimens.unit, 0);
        layout.alignment = 1;
        layout.addChild(title);
        layout.addChild(cards);
        return layout.asLayout();
    }
}
