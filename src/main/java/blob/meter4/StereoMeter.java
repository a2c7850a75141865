/*
 * Groups two PeakMeters with a title area and a name label. The constructor adds the children, and
 * setChannelLevel binds a ChannelSend to meter 0 or 1. createDrawable lays the meters side by
 * side, puts the name label after them, and wraps the result in a column with padding and the
 * title.
 */
package blob.meter4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.netheader.MultiFactory;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.send.ChannelSend;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public class StereoMeter extends SimpleActorGroup {

    public final PeakMeter channels[] = new PeakMeter[2];
    public final StyledArea titleLabel = new StyledArea(context);
    public final TextLabel nameLabel;

    public StereoMeter(
            MixerBase busMixer, ActivityNavigator context,
            @RuntimeMethodOrParamTag String name)
    {
        super(context);

        addChild(titleLabel);
        int channelCount = 2;
        for (int i=0; i<channelCount; i++)
        {
            PeakMeter channel = new PeakMeter(busMixer, context);
            channels[i] = channel;
            addChild(channel);
        }

        nameLabel = new TextLabel(context, name);
        float labelWidth = Dimens.margin * 0.5f;
        nameLabel.position.x = labelWidth;
        addChild(nameLabel);
    }

    /**
     * index must be 0 or 1, the size of channels.
     */
    public final void setChannelLevel(int index, ChannelSend source)
    {
        channels[index].setSource(source);
    }

    @Override
    public final Overlay createDrawable()
    {
        float padding = Dimens.spacing;

        ExpandLayout meterLayout = new ExpandLayout(padding, 0);
        for (PeakMeter peakMeter : channels)
        {
            meterLayout.addChild(peakMeter);
        }
        meterLayout.build();


        float textHeight = Dimens.lineGap * 2;
        final Vec2 size = meterLayout.preferredSize;
        // size is the layout's own preferredSize object, so this sets that layout's height to two
        // line gaps.
        size.y = textHeight;

        float faderX = size.x;
        // The name label starts at the meters' preferred width, replacing the offset set in the
        // constructor.
        nameLabel.position.x = faderX;

        ArrayList<Overlay> overlays = new ArrayList<>();
        float spacing = Dimens.spacing;
        ColumnLayout wrap = MultiFactory.addAndCreateEntry(overlays, meterLayout, 0, 0.0F);
        wrap.alignment = 2;
        wrap.fill = 0;

        PaddingLayout fader = PaflFactory.createFader(
                nameLabel, 0.0F);
        fader.bottom = 0.0f;
        fader.build();
        wrap.addChild(fader);

        // Takes the entry that addAndCreateEntry stored in overlays, which must be present, and
        // pads it by spacing before splitting it with the title.
        PaddingLayout meterLayoutp = new PaddingLayout(overlays.get(0));
        meterLayoutp.setPadding(spacing);
        meterLayoutp.build();
        wrap.addChild(new SplitLayout(meterLayoutp, titleLabel));
        wrap.build();

        float width = wrap.preferredSize.x;
        return wrap;
    }
}
