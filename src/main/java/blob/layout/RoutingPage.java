/*
 * Shows how a source module feeds its taps: one toggle strip per tap, send containers and
 * separators between columns. applyRoute hides the page when there are no taps. It rebuilds the
 * children through RouteRebuildTask on the main thread when the tap count changes, and otherwise
 * binds at once. createDrawable lays out the children according to the stereo flag and wraps them
 * under a "Sources" header with the routing bus area.
 */
package blob.layout;

import blob.ui3.Widget;
import blob.shapes.StyledArea;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.SplitLayout;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.tabs.ScrollTabBar;
import blob.timing2.BlockingTask;
import blob.f0.Dimens;

import java.util.ArrayList;

public class RoutingPage extends SimpleActorGroup
{
    public final StyledArea routingBus = new StyledArea(context);
    public final TextLabel sourcesLabel = new TextLabel(context, "Sources");

    public SoloButton[] channelStrips;
    public ScrollTabBar[] mixNodes;
    public TabContainer[] busSends;
    public boolean stereo;

    public RoutingPage(ActivityNavigator context)
    {
        super(context);
        // The empty arrays and a false stereo flag let createDrawable and bindRoute run before any
        // route has been applied.
        channelStrips = new SoloButton[0];
        mixNodes = new ScrollTabBar[0];
        busSends = new TabContainer[0];

        addChild(routingBus);
        addChild(sourcesLabel);
    }

    public void applyRoute(final ProcessorModule source,
                           final MixerBase<?> sourceModel)
    {
        final ChannelSection info = source.settings;
        SinkSection[] handles = info.taps;
        if (handles.length == 0)
        {
            visible = false;
            return;
        }
        // A rebuild is needed only when the tap count differs from the strip count, and the task
        // binds the route itself once it has finished.
        if (channelStrips.length != handles.length)
        {
            new BlockingTask(
                new RouteRebuildTask(this, handles, source, info, sourceModel)
                ).runOnMainThread();
        }
        else bindRoute(source, info, sourceModel);
    }

    /**
     * Hook for adding extra content to the wrapped column before it is measured; here it adds
     * nothing.
     */
    public void attachNode(ColumnLayout node)
    {}

    public final void bindRoute(ProcessorModule source, ChannelSection info,
                                MixerBase sourceModel)
    {
        // Without a source selection the page hides and nothing is bound.
        if (info.getSourceSelect() == null)
        {
            visible = false;
            return;
        }

        for (int i = 0; i < channelStrips.length; i++)
            channelStrips[i].bindState(info.colorMatches(i));

        // Under the stereo flag the one send always uses index 0; otherwise send i uses i + 1, so
        // two taps give indices 1 and 2.
        for (int i = 0; i < busSends.length; i++)
        {
            if (stereo)
                busSends[i].runTask(0, sourceModel, source);
            else
                busSends[i].runTask(i + 1, sourceModel, source);
        }
        visible = true;
    }

    @Override
    public final Overlay createDrawable()
    {
        float spacing = Dimens.spacing;
        ExpandLayout node;
        node = new ExpandLayout(spacing, 0);
        node.alignment = 1;
        // Under the stereo flag all strips share one row above the single send. Otherwise each
        // strip stacks over its own send, and a separator sits between neighbouring columns.
        if (stereo)
        {
            ColumnLayout strips = new ColumnLayout(spacing, 0);
            strips.alignment = 1;
            ExpandLayout row = new ExpandLayout(spacing, 0);
            for (SoloButton strip : channelStrips)
                row.add(strip);
            row.asLayout();

            strips.add(row);
            strips.add(busSends[0]);
            strips.asLayout();
            node.add(strips);
        }
        else for (int i = 0; i < channelStrips.length; i++)
        {
            ColumnLayout strips = new ColumnLayout(spacing, 0);
            strips.alignment = 1;
            strips.add(channelStrips[i]);
            strips.add(busSends[i]);
            strips.asLayout();
            node.add(strips);

            // separator between columns takes the column's height
            if (i + 1 < channelStrips.length)
            {
                Widget separator = mixNodes[i];
                separator.position.y = strips.preferredSize.y;
                node.add(separator);
            }
        }

        float outerSpacing = Dimens.spacing;
        ExpandLayout outer = new ExpandLayout(outerSpacing, 0);
        outer.alignment = 2;

        ColumnLayout wrap = new ColumnLayout(spacing, 0);
        node.asLayout();
        wrap.add(node);

        // Called before finishLayout, so anything a subclass adds is measured with the rest.
        attachNode(wrap);

        ArrayList<Overlay> sizes = ObjectFactory.finishLayout(wrap);
        float padding = Dimens.spacing;
        wrap = MultiFactory.addAndCreateEntry(sizes, wrap, 0, 0.0F);
        wrap.alignment = 2;
        wrap.fill = 0;

        TextLabel label = sourcesLabel;
        if (label != null)
        {
            PaddingLayout fader = PaflFactory.createFader(label, 0.0F);
            fader.bottom = 0.0F;
            fader.asLayout();
            wrap.add(fader);
        }

        Overlay source = sizes.get(0);

        PaddingLayout pad = new PaddingLayout(source);
        pad.setPadding(padding);
        pad.asLayout();

        StyledArea bus = this.routingBus;
        // The padded first size overlay is split with the routing bus area, under the header label
        // when one is present.
        wrap.add(new SplitLayout(pad, bus));
        wrap.asLayout();
        float width = wrap.preferredSize.x;

        outer.add(wrap);
        outer.asLayout();
        return outer;
    }
}
