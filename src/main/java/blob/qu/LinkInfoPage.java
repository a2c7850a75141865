package blob.qu;

import blob.sections.LinkSection;
import blob.effects10.LinkChannel;
import blob.mixerui.ChannelStripPanel;
import blob.binding4.BitFlagProperty;
import blob.screen.ActivityNavigator;
import blob.e4.Pair2;
import blob.pref.ValueHolder;

public final class LinkInfoPage extends LinkChannel
{
    @Override
    public final void onClick(int charCode)
    {
        // A click with no current source does nothing, and no panel is created.
        if (currentSource.source == null)
            return;
        ChannelStripPanel section = new ChannelStripPanel(context);
        section.refreshState();
        LinkSection link = (LinkSection) currentSource.source;
        section.link = link;
        if (link == null)
        {
            section.close();
            return;
        }
        ValueHolder flags = link.flags;
        Pair2 range = link.getRange();
        // The title shows both ends of the link's range, for example "Link 1 / 2".
        section.setTitle("Link " + range.first + " / " + range.second);
        Boolean enabled = link.linked.get();
        ValueHolder linkEnabled = section.linkEnabled;
        // The current linked state is copied into the panel's holder before the toggle binds to
        // it.
        linkEnabled.transfer(enabled, null, linkEnabled);
        section.enabledToggle.bind(linkEnabled, true);
        // each toggle edits its own bits of the link flags
        BitFlagProperty bit10 = new BitFlagProperty(1024, flags);
        section.bit10Toggle.bind(bit10, true);
        BitFlagProperty bit11 = new BitFlagProperty(2048, flags);
        section.bit11Toggle.bind(bit11, true);
        BitFlagProperty bit12 = new BitFlagProperty(4096, flags);
        section.bit12Toggle.bind(bit12, true);
        BitFlagProperty bit3 = new BitFlagProperty(8, flags);
        section.bit3Toggle.bind(bit3, true);
        // 22 is not a single bit. Its mask spans bits 1, 2 and 4 (2 + 4 + 16).
        BitFlagProperty mask22 = new BitFlagProperty(22, flags);
        section.mask22Toggle.bind(mask22, true);
    }

    public LinkInfoPage(ActivityNavigator navigator)
    {
        super(navigator);
    }
}
