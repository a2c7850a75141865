/*
 * Rebuilds a RoutingPage's children when the number of taps changes, then binds the route. All old
 * strips, separators and send containers are removed before the arrays are replaced, since the
 * page loses its references to them afterwards.
 */
package blob.layout;

import blob.strip5.SoloButton;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.tabs.ScrollTabBar;

public final class RouteRebuildTask implements Runnable
{
    public final SinkSection[] handles;
    public final ProcessorModule source;
    public final ChannelSection info;
    public final MixerBase sourceModel;
    public final RoutingPage page;

    public RouteRebuildTask(RoutingPage page,
                            SinkSection[] handles, ProcessorModule source,
                            ChannelSection info, MixerBase sourceModel)
    {
        this.page = page;
        this.handles = handles;
        this.source = source;
        this.info = info;
        this.sourceModel = sourceModel;
    }

    @Override
    public final void run()
    {
        RoutingPage page = this.page;
        ActivityNavigator context = page.context;
        for (SoloButton strip : page.channelStrips)
            page.removeChild(strip);
        for (ScrollTabBar node : page.mixNodes)
            page.removeChild(node);
        for (TabContainer send : page.busSends)
            page.removeChild(send);

        // More than two handles sets the stereo flag: no separators and one shared send container.
        // Otherwise there are handles minus one separators and one send per handle. With 2 handles
        // that is 1 separator and 2 sends; with 4 handles, 0 separators and 1 send.
        page.stereo = handles.length > 2;
        page.channelStrips = new SoloButton[handles.length];
        if (page.stereo)
        {
            page.mixNodes = new ScrollTabBar[0];
            page.busSends = new TabContainer[1];
        }
        else
        {
            page.mixNodes = new ScrollTabBar[handles.length - 1];
            page.busSends = new TabContainer[handles.length];
        }

        // Builds one strip per handle, titled with the handle's group name.
        for (int i = 0; i < page.channelStrips.length; i++)
        {
            SinkSection handle = handles[i];
            SoloButton strip = new SoloButton(context, handle.groupName);

            page.addChild(strip);
            page.channelStrips[i] = strip;
        }

        for (int i = 0; i < page.busSends.length; i++)
        {
            TabContainer send = TabContainer.create(context);
            page.addChild(send);
            page.busSends[i] = send;
        }
        for (int i = 0; i < page.mixNodes.length; i++)
        {
            ScrollTabBar node = new ScrollTabBar(context, 2);
            page.addChild(node);
            page.mixNodes[i] = node;
        }
        // Binding comes last so that it sees the new arrays and the stereo flag.
        page.bindRoute(source, info, sourceModel);
    }
}
