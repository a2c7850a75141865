/*
 * Responds to an int change by building a ChannelStripPanel for the current source's link and
 * binding its toggles. The title shows the two values of the pair from createPipeline. The link
 * button is bound to a holder that receives the link's enabled value, and five buttons each edit a
 * mask of the link's mode flags.
 */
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
    public final void onIntChanged(int charCode)
    {
        // Nothing is built when the current source has no link.
        if (currentSource.link == null)
            return;
        ChannelStripPanel section = new ChannelStripPanel(context);
        section.removeFromParent();
        LinkSection link = (LinkSection) currentSource.link;
        section.linkSection = link;
        if (link == null)
        {
            section.dismiss();
            return;
        }
        ValueHolder flags = link.linkMode;
        Pair2 range = link.createPipeline();
        section.setTitle("Link " + range.first + " / " + range.second);
        Boolean enabled = link.enabled.get();
        ValueHolder linkEnabled = section.valueHolder;
        linkEnabled.transfer(enabled, null, linkEnabled);
        section.linkButton.bind(linkEnabled, true);
        // each toggle edits its own bits of the link flags
        BitFlagProperty bit10 = new BitFlagProperty(1024, flags);
        section.gainButton.bind(bit10, true);
        BitFlagProperty bit11 = new BitFlagProperty(2048, flags);
        section.polarityButton.bind(bit11, true);
        BitFlagProperty bit12 = new BitFlagProperty(4096, flags);
        section.sideChainButton.bind(bit12, true);
        BitFlagProperty bit3 = new BitFlagProperty(8, flags);
        section.faderMuteButton.bind(bit3, true);
        BitFlagProperty mask22 = new BitFlagProperty(22, flags);
        section.panButton.bind(mask22, true);
    }

    public LinkInfoPage(ActivityNavigator navigator)
    {
        super(navigator);
    }
}
