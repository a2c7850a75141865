/*
 * Builds a channel detail page with a detector strip, a level strip and a sidechain source group.
 * bindState casts the channel section to EqualizerBase and binds both strips to it. The source
 * group is shown only when the section returns a sidechain filter. In that case its gang toggle is
 * bound to the gang mode parameter of the module's DUCKER container, and its destination list to
 * the sidechain's source and parameter descriptors.
 */
package blob.qu;

import blob.strip5.SoloButton;
import blob.sections.GangSection;
import blob.overlay.Overlay;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SidechainSource;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.track.ChannelStrip;
import blob.layout.DestinationPage;
import blob.model.ContainerNode;

public final class SourcePage extends ChannelStrip.DetailedChannelStrip
{
    public final ChannelStrip.ToggleStrip detectorSection = new ChannelStrip.ToggleStrip(context);
    public final ChannelStrip.LevelStrip meterSection = new ChannelStrip.LevelStrip(context);
    public final SourceSection sourceSection = new SourceSection(context);

    public SourcePage(ActivityNavigator navigator, Holder<String> title)
    {
        super(navigator, title);
        addChild(detectorSection);
        addChild(meterSection);
        addChild(sourceSection);
    }

    @Override
    public final void bindState(ContainerNode channelSection, ProcessorModule device, MixerBase mixer)
    {
        EqualizerBase section = (EqualizerBase)channelSection;
        super.bindState(section, device, mixer);

        detectorSection.bindEqualizer(section);
        meterSection.bindEqualizer(section);

        SidechainSource sidechain = section.getFilter();
        SourceSection sourceSection = this.sourceSection;
        // Returning here leaves the gang toggle and the destination list with whatever they were
        // bound to before.
        if(sidechain == null)
        {
            sourceSection.visible = false;
            return;
        }

        // Assumes the module has a DUCKER container whenever a sidechain exists; a null container
        // would throw on the next line.
        EqualizerBase compressor = device.node.getTypedContainer(ParamKeys.DUCKER);
        sourceSection.gangSection.bindToggle(compressor.getTyped(GangSection.gangModeParam), true);
        sourceSection.signalSourceSection.setDestinations(sidechain.getSource(), sidechain.getParameterDescriptors());
        sourceSection.visible = true;
    }

    @Override
    public final Overlay[] createChildren()
    {
        return new Overlay[]{detectorSection, meterSection, sourceSection};
    }

    /**
     * Holds the Signal source destination list and the Gang toggle; SourcePage.bindState sets its
     * visibility.
     */
    public static final class SourceSection extends ChannelStrip.GroupStrip
    {
        public SourceSection(ActivityNavigator navigator)
        {
            super(navigator);
            addChild(signalSourceSection);
            addChild(gangSection);
        }

        public final DestinationPage signalSourceSection = new DestinationPage(context, "Signal source");
        public final SoloButton gangSection = new SoloButton(context, "Gang");
    }
}
