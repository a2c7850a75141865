package blob.cardmodules;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.overlay.Overlay;
import blob.recorder2.UsbRecorder;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

/**
 * The two SD cards of the XLive card, one line each: the card name and the info text the card
 * reports (size and remaining time, or an error).
 */
public final class SdCardsModule extends SimpleActorGroup {
    public final TextLabel firstName;
    public final TextLabel firstInfo;
    public final TextLabel secondName;
    public final TextLabel secondInfo;

    public SdCardsModule(ActivityNavigator context) {
        super(context);
        this.firstName = new TextLabel(this.context, "SD-1");
        this.firstInfo = new TextLabel(this.context, "", 1, 2);
        this.secondName = new TextLabel(this.context, "SD-2");
        this.secondInfo = new TextLabel(this.context, "", 1, 2);
        addChild(this.firstName);
        addChild(this.firstInfo);
        addChild(this.secondName);
        addChild(this.secondInfo);
    }

    public final void bindSource(UsbRecorder recorder) {
        firstInfo.setTextSource(recorder.sd1Info);
        secondInfo.setTextSource(recorder.sd2Info);
        invalidateDrawable();
    }

    @Override
    public final Overlay createDrawable() {
        ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
        column.alignment = 1;
        ExpandLayout first = new ExpandLayout(Dimens.unit, 0);
        first.addChild(firstName);
        first.addChild(firstInfo);
        column.addChild(first.asLayout());
        ExpandLayout second = new ExpandLayout(Dimens.unit, 0);
        second.addChild(secondName);
        second.addChild(secondInfo);
        column.addChild(second.asLayout());
        return column.asLayout();
    }
}
