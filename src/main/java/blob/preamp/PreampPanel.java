package blob.preamp;

import blob.binding7.Slot;
import blob.channel6.PreampParamKeys;
import blob.dial.BarKnob;
import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.model.DataModelNode;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

/**
 * Preamp model group of a channel page: the On switch, stage level and tube knobs of the
 * channel's "preModel" node. Hidden until a node is bound; each binding tells the listener, so
 * the page lays itself out again.
 */
public final class PreampPanel extends SimpleActorGroup {

    public interface Listener {
        void onChanged();
    }

    public final Listener listener;
    public final StyledArea background = new StyledArea(context);
    public final TextLabel title = new TextLabel(context, "Preamp Model");
    public final SoloButton onSwitch = new SoloButton(context, "On", 0);
    public final BarKnob level = new BarKnob(context);
    public final BarKnob tube = new BarKnob(context);

    public PreampPanel(ActivityNavigator context, Listener listener) {
        super(context);
        this.listener = listener;
        addChild(background);
        addChild(title);
        addChild(onSwitch);
        addChild(level);
        addChild(tube);
        visible = false;
    }

    public final void bindDevice(DataModelNode node) {
        onSwitch.bindState(node.getTyped(ParamKeys.ON));
        Slot<Float> stage = node.getTyped(ParamKeys.LEVEL);
        if (stage != null) {
            level.bindModel(stage);
        }
        Slot<Float> fine = node.getTyped(PreampParamKeys.PREAMP_TUBE_KEY);
        if (fine != null) {
            tube.bindModel(fine);
        }
        visible = true;
        listener.onChanged();
    }

    @Override
    public final Overlay createDrawable() {
        float gap = Dimens.gapSize;
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.add(onSwitch);
        column.add(level);
        column.add(tube);
        ArrayList parts = ObjectFactory.finishLayout(column);
        ColumnLayout outer = MultiFactory.addAndCreateEntry(parts, column, 0, 0.0f);
        outer.alignment = 2;
        PaddingLayout header = PaflFactory.createFader(title, 0.0f);
        header.bottom = 0.0f;
        header.asLayout();
        outer.add(header);
        PaddingLayout padded = new PaddingLayout((Overlay) parts.get(0));
        padded.setPadding(gap);
        padded.asLayout();
        outer.add(new SplitLayout(padded, background));
        outer.asLayout();
        return outer;
    }
}
